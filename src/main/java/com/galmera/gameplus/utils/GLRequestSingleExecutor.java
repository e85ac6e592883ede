package com.galmera.gameplus.utils;

import com.galmera.gameplus.utils.network.OkHttpRequestBase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Starts requests one after another on a single thread, in the order they come. */
public class GLRequestSingleExecutor {
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor();

    public static void doAsync(final OkHttpRequestBase request) {
        SINGLE.execute(new Runnable() {
            @Override
            public void run() {
                request.doRequest();
            }
        });
    }
}
