/*
 * Declares no methods; CallbackManager only stores an instance of it.
 */
package com.norlatro.layout.callback;

public interface WebPicSelectCallBack {
}
