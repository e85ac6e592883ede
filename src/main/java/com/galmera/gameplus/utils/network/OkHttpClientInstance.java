/*
 * Holds the SDK's single OkHttp client, built lazily with the stored timeouts. setTimeout updates
 * those values and rebuilds a client that already exists. cancelByTag searches that client's
 * dispatcher.
 */
package com.galmera.gameplus.utils.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** The one OkHttp client of the SDK. */
public class OkHttpClientInstance {
    private static int connectTimeoutSec = 15;
    private static int readTimeoutSec = 15;
    private static OkHttpClient instance;

    public static synchronized OkHttpClient getInstance() {
        if (instance == null) {
            instance = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                    .build();
        }
        return instance;
    }

    /** Seconds; the next request gets a client with these timeouts. */
    public static synchronized void setTimeout(int connectTimeout, int readTimeout) {
        // Before the first getInstance, only the stored values change, and the lazy build picks
        // them up.
        connectTimeoutSec = connectTimeout;
        readTimeoutSec = readTimeout;
        if (instance != null) {
            // newBuilder keeps the dispatcher and connection pool, so calls started on the
            // previous client still appear in cancelByTag.
            instance = instance.newBuilder()
                    .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                    .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                    .build();
        }
    }

    /** Cancels the waiting and running calls whose request carries tag. */
    public static void cancelByTag(Object tag) {
        // Queued calls are copied before running ones; a call that moves between the lists can be
        // seen twice, and cancelling it again has no further effect.
        List<Call> calls = new ArrayList<>(getInstance().dispatcher().queuedCalls());
        calls.addAll(getInstance().dispatcher().runningCalls());
        for (Call call : calls) {
            // A null tag matches nothing; otherwise the tag set on the request is compared with
            // equals.
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
