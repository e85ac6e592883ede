package app.openapi.launch;

import android.util.Log;

/** The DaoYu open SDK's log: written only while debug is on. */
public class LogUtil {
    public static boolean debug = false;

    public static void log(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }
}
