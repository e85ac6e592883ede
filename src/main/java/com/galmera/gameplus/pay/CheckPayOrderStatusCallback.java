package com.galmera.gameplus.pay;

/** Result of polling an order's pay status: 0 paid, -1 the player gave up waiting, else the backend's code. */
interface CheckPayOrderStatusCallback {
    void callback(int code, String msg);
}
