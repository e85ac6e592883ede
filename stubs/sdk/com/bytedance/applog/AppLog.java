/*
 * Stand-in for ByteDance AppLog (ad attribution). Nothing is sent: after init each event is kept
 * in `events` as a map of appId, channel, user_unique_id, "event" (its name) and its values;
 * events before init are dropped. With setEnablePlay the time between onResume and onPause is
 * reported as a "play_session" event with "duration" in ms.
 */
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppLog {
    /** Every event kept so far, oldest first. */
    public static final List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
    private static InitConfig config;
    private static String userUniqueId;
    private static long resumedAt;

    public static synchronized void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static synchronized void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static synchronized void onResume(Context context) {
        resumedAt = System.currentTimeMillis();
    }

    public static synchronized void onPause(Context context) {
        if (config != null && config.enablePlay && resumedAt > 0) {
            record("play_session", "duration", System.currentTimeMillis() - resumedAt);
        }
        resumedAt = 0;
    }

    /** Keeps one event; values are name, value pairs. */
    static synchronized void record(String event, Object... values) {
        if (config == null) {
            return;
        }
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("appId", config.appId);
        e.put("channel", config.channel);
        e.put("user_unique_id", userUniqueId);
        e.put("event", event);
        for (int i = 0; i + 1 < values.length; i += 2) {
            e.put((String) values[i], values[i + 1]);
        }
        events.add(e);
    }
}
