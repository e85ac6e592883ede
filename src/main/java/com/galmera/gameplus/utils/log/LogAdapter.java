package com.galmera.gameplus.utils.log;

/** An output of Log. level is the lowest android.util.Log priority it accepts. */
public interface LogAdapter {
    void setLevel(int level);

    void log(int priority, String tag, String msg);
}
