/*
 * Gets a request's result code and data on the main thread.
 */
package com.norlatro.layout.callback.function;

public interface ActionCallBack {
    void onActionResult(int resultCode, Object data);
}
