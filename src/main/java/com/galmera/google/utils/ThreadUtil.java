package com.galmera.google.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    /** Runs r on the main thread: at once when already there, else posted. */
    public static void runOnUiThread(Context context, Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
