package com.galmera.gameplus.login.model;

/** The answer to a challenge; on failure the server may hand a new guid and picture. */
public interface CheckCodeCallback {
    void callback(int code, String msg, String checkCodeGuid, String checkCodeUrl);
}
