package com.galmera.gameplus.log;

import com.galmera.gameplus.utils.log.Log;

/** Records unexpected conditions met while handling replies. */
public class LogDebugger {
    public static void exception(String msg) {
        Log.error("LogDebugger", msg);
    }
}
