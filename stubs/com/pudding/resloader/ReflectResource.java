// Stand-in for the outside resource loader library, which is not served: the members that the SDK calls,
// each looking its resource up by name in the app's own package.
package com.pudding.resloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

public class ReflectResource {
    private final Context mContext;

    private ReflectResource(Context context) {
        mContext = context;
    }

    public static ReflectResource getInstance(Context context) {
        return new ReflectResource(context);
    }

    private int getId(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    public View getLayoutView(String name) {
        return LayoutInflater.from(mContext).inflate(getId(name, "layout"), null);
    }

    public View getWidgetView(View root, String name) {
        return root.findViewById(getId(name, "id"));
    }

    public Drawable getDrawable(String name) {
        return mContext.getResources().getDrawable(getId(name, "drawable"), mContext.getTheme());
    }
}
