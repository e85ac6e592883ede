package com.galmera.gameplus.impl.object;

/** /v1/basic/checktoken: both 1 when the session may pay. */
public class CheckTokenResponse {
    private int status;
    private int login_status;

    public int getStatus() {
        return status;
    }

    public int getLogin_status() {
        return login_status;
    }
}
