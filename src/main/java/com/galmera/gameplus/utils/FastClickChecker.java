package com.galmera.gameplus.utils;

import android.os.SystemClock;

/** Tells a second tap that comes too soon after the last accepted one. */
public class FastClickChecker {
    private static final long INTERVAL_MS = 500;
    private long last = -INTERVAL_MS;

    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - last < INTERVAL_MS) {
            return true;
        }
        last = now;
        return false;
    }
}
