/*
 * Must be initialized first: getContext returns null until init runs, and UserManager's preference
 * reads depend on that context.
 */
package com.norlatro.layout.main;

import android.content.Context;
import android.content.res.Configuration;

import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.SdkConfig;
import com.pudding.toast.ToastUtils;

public class MixSDK {
    private static Context sContext;

    /**
     * The host app sets the SDK up with its context.
     */
    public static void init(Context context) {
        // Keeps the application context, which outlives any activity passed in.
        sContext = context.getApplicationContext();
        ToastUtils.init(sContext);
        // Orientation is read once, here; a later rotation leaves screenType as it was.
        SdkConfig.screenType = sContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ScreenType.SCREEN_LAND : ScreenType.SCREEN_PORT;
    }

    public static Context getContext() {
        return sContext;
    }
}
