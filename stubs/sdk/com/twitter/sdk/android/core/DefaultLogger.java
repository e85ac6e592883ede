/* Stand-in for Twitter Kit's DefaultLogger: writes to the Android log at or above its level. */
package com.twitter.sdk.android.core;

public class DefaultLogger {
    private final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }

    void log(int priority, String tag, String msg) {
        if (priority >= level) {
            android.util.Log.println(priority, tag, msg);
        }
    }
}
