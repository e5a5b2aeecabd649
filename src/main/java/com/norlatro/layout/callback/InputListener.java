/*
 * Gets the float menu's input text, trimmed, once it is sent.
 */
package com.norlatro.layout.callback;

public interface InputListener {
    void send(String msg);
}
