/*
 * Shows a short toast from any thread by posting the work to the main looper.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    /** Shows msg briefly, from any thread; an empty message shows nothing. */
    public static void showMessage(final Context context, final String msg) {
        // Returns before anything is posted when the context is null or the text is null or empty.
        if (context == null || StringUtils.isEmpty(msg)) {
            return;
        }
        // The posted Runnable holds the context until it runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
