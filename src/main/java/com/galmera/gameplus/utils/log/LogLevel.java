package com.galmera.gameplus.utils.log;

import android.util.Log;

/** Log levels as the app configuration names them, as android.util.Log priorities. */
public class LogLevel {
    public static final int NONE = Log.ASSERT + 1;

    /** "debug", "info", "warn", "error", "none" or a number; anything else is debug. */
    public static int getLogLevel(String name) {
        String s = name == null ? "" : name.trim().toLowerCase();
        switch (s) {
            case "verbose": return Log.VERBOSE;
            case "info": return Log.INFO;
            case "warn": return Log.WARN;
            case "error": return Log.ERROR;
            case "none": case "off": return NONE;
            default:
                try {
                    return Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    return Log.DEBUG;
                }
        }
    }
}
