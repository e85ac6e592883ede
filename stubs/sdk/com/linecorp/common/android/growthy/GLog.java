/*
 * Stand-in for LINE Growthy's internal logger: writes to Android's log.
 */
package com.linecorp.common.android.growthy;

import android.util.Log;

class GLog {
    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
