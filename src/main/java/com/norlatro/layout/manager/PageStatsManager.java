/*
 * Singleton that posts a page code and extra, with the user's token, to /stats/page; a null extra
 * is sent as empty.
 */
package com.norlatro.layout.manager;

import android.content.Context;

import com.norlatro.layout.request.HttpRequest;

public class PageStatsManager {
    private static final PageStatsManager sInstance = new PageStatsManager();

    public static PageStatsManager getInstance() {
        return sInstance;
    }

    public void reportPageOpen(Context context, String code, String extra) {
        HttpRequest.report("/stats/page", "code", code, "extra", extra);
    }
}
