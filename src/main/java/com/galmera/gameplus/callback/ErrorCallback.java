/*
 * Failure answer carrying only a code and a message.
 */
package com.galmera.gameplus.callback;

public interface ErrorCallback {
    void callback(int code, String msg);
}
