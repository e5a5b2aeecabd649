package com.norlatro.layout.limit;

import android.content.Context;

import com.pudding.toast.ToastUtils;

/**
 * The play limit on accounts that are not real-name verified.
 */
public class LimitManager {
    private static volatile String sVerifiedStatus;
    private static boolean sLimited;

    /**
     * Kept from each real-name status that the requests receive.
     */
    public static void setVerifiedStatus(String status) {
        sVerifiedStatus = status;
    }

    public static boolean isVerified() {
        return "1".equals(sVerifiedStatus);
    }

    public static boolean isLimited() {
        return sLimited;
    }

    public static void showLimit(Context context) {
        sLimited = true;
        ToastUtils.show("(MixSDK)未实名认证，游戏功能受限");
    }

    public static void releaseLimit(Context context) {
        sLimited = false;
    }
}
