package com.galmera.gameplus.utils;

import android.content.Context;

import java.util.UUID;

/** An id of this installation, made once and kept; it marks the app's requests and orders. */
public class LogIDUtil {
    private static final String KEY = "gl_log_id";

    public static synchronized String id(Context context) {
        String id = SharedPreferencesUtil.getSharedPreferencesValue(context, KEY, "");
        if (StringUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtil.setSharedPreferences(context, KEY, id);
        }
        return id;
    }
}
