// Stand-in for the outside toast library, which is not served: show(text) shows a real Toast on the
// application context that the SDK hands on when it is set up.
package com.pudding.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void show(CharSequence text) {
        Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
    }
}
