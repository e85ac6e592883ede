/*
 * Hands requests and tasks to one shared cached thread pool, so they run at the same time with no
 * fixed order.
 */
package com.galmera.gameplus.utils;

import com.galmera.gameplus.utils.network.OkHttpRequestBase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests and other background work off the calling thread. */
public class GLRequestExecutor {
    /**
     * A cached pool reuses idle threads and makes a new one when none is free, so a burst of
     * requests runs in parallel instead of queuing.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void doAsync(final OkHttpRequestBase request) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                request.doRequest();
            }
        });
    }

    public static void doAsync(Runnable task) {
        POOL.execute(task);
    }
}
