/*
 * Stand-in for the report SDK's GLog (event reporting). Nothing is sent: every event is kept in
 * memory in `events`, as a map of the global parameters given to init (plus oaid and
 * device_id_server once set), the event's own parameters and "event" (its name). Page and
 * activity durations are reported when the page or activity ends, with "duration" in ms.
 */
package com.greport.glog;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GLog {
    /** Every event reported so far, oldest first. */
    public static final List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
    private static final Map<String, Object> globalParams = new LinkedHashMap<String, Object>();
    private static final Map<String, Long> started = new HashMap<String, Long>();

    public static synchronized void init(Context context, String url, Map<String, Object> params) {
        if (params != null) {
            globalParams.putAll(params);
        }
    }

    public static synchronized void setOaidKey(String oaid) {
        globalParams.put("oaid", oaid);
    }

    public static synchronized void setDeviceIdServer(String deviceIdServer) {
        globalParams.put("device_id_server", deviceIdServer);
    }

    public static void reportAppInfo(String phoneMd5, String midMd5, String sndaidMd5) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("phone_md5", phoneMd5);
        m.put("mid_md5", midMd5);
        m.put("sndaid_md5", sndaidMd5);
        record("appInfo", m);
    }

    public static void onEvent(Context context, String eventId, Map<String, Object> params) {
        record(eventId, params);
    }

    public static void onEvent(Context context, String eventId, Map<String, Object> params, boolean flag) {
        Map<String, Object> m = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        m.put("flag", flag);
        record(eventId, m);
    }

    public static void onKVEventEnd(Context context, String eventId, Map<String, Object> params) {
        record(eventId, params);
    }

    public static void onResume(Context context) {
        start("activity:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        end("activity:" + context.getClass().getName(), "activity", context.getClass().getName());
    }

    public static void onPageStart(String pageName) {
        start("page:" + pageName);
    }

    public static void onPageEnd(String pageName) {
        end("page:" + pageName, "page", pageName);
    }

    private static synchronized void start(String key) {
        started.put(key, System.currentTimeMillis());
    }

    private static void end(String key, String event, String name) {
        Long begin;
        synchronized (GLog.class) {
            begin = started.remove(key);
        }
        if (begin != null) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("name", name);
            m.put("duration", System.currentTimeMillis() - begin);
            record(event, m);
        }
    }

    private static synchronized void record(String eventId, Map<String, Object> params) {
        Map<String, Object> e = new LinkedHashMap<String, Object>(globalParams);
        if (params != null) {
            e.putAll(params);
        }
        e.put("event", eventId);
        events.add(e);
    }
}
