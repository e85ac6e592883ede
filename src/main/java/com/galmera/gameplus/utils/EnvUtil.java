package com.galmera.gameplus.utils;

import android.content.Context;

/** The application context, kept from my_initGame for helpers called without one. */
public class EnvUtil {
    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
