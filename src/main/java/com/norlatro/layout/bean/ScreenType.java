/*
 * Orientation that MixSDK.init records; landscape gives the menu a vertical pager.
 */
package com.norlatro.layout.bean;

public enum ScreenType {
    SCREEN_PORT, SCREEN_LAND
}
