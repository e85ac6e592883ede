package com.galmera.gameplus.utils.log;

/** Writes to logcat what reaches its level (0 lets everything through). */
public class ConsoleAdapter implements LogAdapter {
    private int level;

    public ConsoleAdapter(int level) {
        this.level = level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void log(int priority, String tag, String msg) {
        if (msg != null && priority >= level) {
            android.util.Log.println(priority, tag, msg);
        }
    }
}
