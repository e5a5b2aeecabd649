/*
 * Gets a View visibility constant to apply to a module's red dot.
 */
package com.norlatro.layout.callback;

public interface PointVisibilityCallBack {
    void onShow(int visibility);
}
