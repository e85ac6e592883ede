package com.galmera.gameplus.callback;

import java.util.Map;

/** Answer of an HTTP call with the parsed reply map (null on failure). */
public interface HttpCallback {
    void callback(int code, String message, Map<?, ?> data);
}
