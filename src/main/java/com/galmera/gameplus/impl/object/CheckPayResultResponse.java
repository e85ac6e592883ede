package com.galmera.gameplus.impl.object;

/** Order status: 1 paid, -1 the user gave up, anything else failed with message. */
public class CheckPayResultResponse {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
