/*
 * Stand-in for the report SDK's GLogConfig: switches the app sets before GLog.init. The stand-in
 * keeps every event in memory, so they change nothing.
 */
package com.greport.glog;

public class GLogConfig {
    public static boolean IS_CACHE = true;
    public static boolean IS_GPOP_TEST = false;
}
