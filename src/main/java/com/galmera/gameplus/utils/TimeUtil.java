package com.galmera.gameplus.utils;

public class TimeUtil {

    /** Whole days from fromMs to toMs. */
    public static int diffDays(long fromMs, long toMs) {
        return (int) ((toMs - fromMs) / (24L * 60 * 60 * 1000));
    }
}
