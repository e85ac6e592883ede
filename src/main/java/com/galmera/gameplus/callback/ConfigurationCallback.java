package com.galmera.gameplus.callback;

/** Answer of the area list: jsonData is the list as the server sent it. */
public interface ConfigurationCallback {
    void callback(int code, String msg, String jsonData);
}
