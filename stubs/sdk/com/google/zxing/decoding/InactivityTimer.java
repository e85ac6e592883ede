/*
 * Stand-in for zxing's Android scanner inactivity timer (the zxing Android client, not in zxing core): closes the scan
 * screen after five minutes without a scan.
 */
package com.google.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {
    private static final long DELAY_MS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable close;

    public InactivityTimer(final Activity activity) {
        close = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(close);
        handler.postDelayed(close, DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(close);
    }
}
