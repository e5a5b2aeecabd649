package com.norlatro.layout.constant;

import com.norlatro.layout.bean.ScreenType;

public class SdkConfig {
    /** Set from the screen's orientation when the SDK is set up. */
    public static ScreenType screenType = ScreenType.SCREEN_PORT;
    /** The SDK server's address. */
    public static String serverUrl = "http://127.0.0.1:8080";
}
