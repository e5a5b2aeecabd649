/*
 * Singleton that starts the float menu activity with the saved menu items and logs each time the
 * menu resumes.
 */
package com.norlatro.layout.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.user.UserManager;

public class FloatManager {
    private static final FloatManager sInstance = new FloatManager();

    public static FloatManager getInstance() {
        return sInstance;
    }

    /**
     * Opens the float menu with the saved float info's items.
     */
    public void openMenu(Context context) {
        FloatInfoResponse floatInfo = UserManager.getFloatInfo();
        Intent intent = new Intent(context, Float$TransPluginActivity.class);
        // When nothing is saved, or the saved data is unreadable, the extra is null.
        intent.putExtra("menu_item_lists", floatInfo == null ? null : floatInfo.getFloatBallAnother());
        // NEW_TASK is required when the context is not an Activity, such as an application
        // context.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void onMenuResume() {
        Log.d("FloatManager", "float menu shown");
    }
}
