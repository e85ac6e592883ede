/*
 * Sends each message to every registered LogAdapter. Debug calls are dropped here unless isDebug
 * is true, and each adapter then applies its own level.
 */
package com.galmera.gameplus.utils.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's log: each message goes to every adapter added. Debug messages pass only while isDebug
 * is set.
 */
public class Log {
    public static boolean isDebug = false;
    /**
     * CopyOnWriteArrayList lets adapters be added while other threads log, since each loop walks a
     * snapshot; adding one adapter twice doubles its output.
     */
    private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

    public static void addAdapter(LogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void debug(String tag, String msg) {
        if (isDebug) {
            log(android.util.Log.DEBUG, tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(android.util.Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        for (LogAdapter a : adapters) {
            a.log(priority, tag, msg);
        }
    }
}
