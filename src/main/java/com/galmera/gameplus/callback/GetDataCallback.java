package com.galmera.gameplus.callback;

/** Answer of a call that hands on its data as text. */
public interface GetDataCallback {
    void callback(int code, String message, String data);
}
