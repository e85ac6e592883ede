package com.galmera.gameplus.login.model;

import java.util.Map;

/** A manager's answer: code 0 with the page left and the page entered, or an error code (pages 3, 3). */
public interface StatusCallback {
    void callback(int code, String msg, int prevPage, int currPage, Map<String, String> data);
}
