/*
 * Stand-in for Reyun's Tracking (install and payment attribution). Nothing is sent: each call
 * after initWithKeyAndChannelId is kept in `events` as {name, values...}; calls before it, or
 * after exitSdk, are dropped as the SDK would.
 */
package com.reyun.tracking.sdk;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class Tracking {
    /** Every event kept so far, oldest first. */
    public static final List<String[]> events = new ArrayList<String[]>();
    private static boolean started;

    public static synchronized void initWithKeyAndChannelId(Application app, String appKey, String channel) {
        started = appKey != null && appKey.length() > 0;
        record("init", appKey, channel);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("loggedin", accountId);
    }

    public static void setPayment(String orderId, String payType, String currency, float amount) {
        record("payment", orderId, payType, currency, String.valueOf(amount));
    }

    public static void setOrder(String orderId, String currency, float amount) {
        record("order", orderId, currency, String.valueOf(amount));
    }

    public static synchronized void exitSdk() {
        record("exit");
        started = false;
    }

    private static synchronized void record(String... event) {
        if (started) {
            events.add(event);
        }
    }
}
