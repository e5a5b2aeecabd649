/*
 * Singleton that posts a module's code, with the user's token, to /stats/module on a background
 * thread; a failure is only logged.
 */
package com.norlatro.layout.manager;

import android.content.Context;

import com.norlatro.layout.request.HttpRequest;

public class ModuleStatsManager {
    private static final ModuleStatsManager sInstance = new ModuleStatsManager();

    public static ModuleStatsManager getInstance() {
        return sInstance;
    }

    public void reportModuleShow(Context context, String code) {
        HttpRequest.report("/stats/module", "code", code);
    }
}
