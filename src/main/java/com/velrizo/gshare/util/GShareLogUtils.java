/*
 * Thin wrapper over android.util.Log. Each level method (i, d, w, e, v) builds its text with
 * String.format and the given arguments. print then sends it to the matching Log call under the
 * "[GBase-GShare]" tag, or that tag followed by a caller-supplied suffix. While mCustomTagOpen is
 * true, the text is prefixed with the thread id and a "(File:line) method()>>> " label read from
 * stack frame 4. A formatting failure leaves the raw message in place. sysinfo builds a one-line
 * device description, and doLogger is the entry point GShareBaseUtility forwards to.
 */
package com.velrizo.gshare.util;

import android.os.Build;
import android.util.Log;

public class GShareLogUtils {

    private static final String TAG = "[GBase-GShare]";
    /**
     * Nothing in the class ever assigns this, so every level method takes the path with the thread
     * and location prefix.
     */
    private static boolean mCustomTagOpen = true;//是否附加线程与调用位置信息

    /**
     * Depth 4 counts down from the stack-trace call through getContent and this method. Adding a
     * wrapper layer around these methods would shift which frame gets shown.
     */
    public static void i(String message, Object... args) {
        String content = "";
        if (mCustomTagOpen) {
            content = getContent(message, 4, args);
        } else {
            content = getContent(message, args);
        }
        print(Log.INFO, content);
    }

    public static void i(String tag, String message, Object... args) {
        String content = "";
        if (mCustomTagOpen) {
            content = getContent(message, 4, args);
        } else {
            content = getContent(message, args);
        }
        print(Log.INFO, tag, content);
    }

    public static void d(String message, Object... args) {
        String content = "";
        if (mCustomTagOpen) {
            content = getContent(message, 4, args);
        } else {
            content = getContent(message, args);
        }
        print(Log.DEBUG, content);
    }

    public static void d(String tag, String message, Object... args) {
        String content = "";
        if (mCustomTagOpen) {
            content = getContent(message, 4, args);
        } else {
            content = getContent(message, args);
        }
        print(Log.DEBUG, tag, content);
    }

    public static void w(String message, Object... args) {
        String content = "";
        if (mCustomTagOpen) {
            content = getContent(message, 4, args);
        } else {
            content = getContent(message, args);
        }
        print(Log.WARN, content);
    }

    public static void w(String tag, String message, Object... args) {
        String content = "";
        if (mCustomTagOpen) {
            content = getContent(message, 4, args);
        } else {
            content = getContent(message, args);
        }
        print(Log.WARN, tag, content);
    }

    public static void e(String message, Object... args) {
        String content = "";
        if (mCustomTagOpen) {
            content = getContent(message, 4, args);
        } else {
            content = getContent(message, args);
        }
        print(Log.ERROR, content);
    }

    public static void e(String tag, String message, Object... args) {
        String content = "";
        if (mCustomTagOpen) {
            content = getContent(message, 4, args);
        } else {
            content = getContent(message, args);
        }
        print(Log.ERROR, tag, content);
    }

    public static void v(String message, Object... args) {
        String content = "";
        if (mCustomTagOpen) {
            content = getContent(message, 4, args);
        } else {
            content = getContent(message, args);
        }
        print(Log.VERBOSE, content);
    }

    public static void v(String tag, String message, Object... args) {
        String content = "";
        if (mCustomTagOpen) {
            content = getContent(message, 4, args);
        } else {
            content = getContent(message, args);
        }
        print(Log.VERBOSE, tag, content);
    }

    /**
     * * 打印
     *
     * @param type    类型
     * @param message 消息
     */
    private static void print(int type, String message) {
        // Any level other than the five handled ones, such as Log.ASSERT, falls through to
        // verbose.
        switch (type) {
            case Log.DEBUG:
                Log.d(TAG, message);
                break;
            case Log.INFO:
                Log.i(TAG, message);
                break;
            case Log.WARN:
                Log.w(TAG, message);
                break;
            case Log.ERROR:
                Log.e(TAG, message);
                break;
            case Log.VERBOSE:
                Log.v(TAG, message);
                break;
            default:
                Log.v(TAG, message);
                break;
        }
    }

    /**
     * The suffix is glued directly to the fixed tag, e.g. tag "Net" logs under
     * "[GBase-GShare]Net".
     */
    private static void print(int type, String tag, String message) {
        switch (type) {
            case Log.DEBUG:
                Log.d(TAG + tag, message);
                break;
            case Log.INFO:
                Log.i(TAG + tag, message);
                break;
            case Log.WARN:
                Log.w(TAG + tag, message);
                break;
            case Log.ERROR:
                Log.e(TAG + tag, message);
                break;
            case Log.VERBOSE:
                Log.v(TAG + tag, message);
                break;
            default:
                Log.v(TAG + tag, message);
                break;
        }
    }

    /**
     * Produces text like "(Foo.java:42) run()>>> ". It returns an empty string when the stack has
     * no frame at pos.
     */
    private static String getNameFromTrace(StackTraceElement[] trasks, int pos) {
        StringBuilder builder = new StringBuilder();
        if (null != trasks && trasks.length > pos) {
            StackTraceElement element = trasks[pos];
            builder.append("(")
                    .append(element.getFileName())
                    .append(":")
                    .append(element.getLineNumber())
                    .append(") ")
                    .append(element.getMethodName())
                    .append("()>>> ");
        }
        return builder.toString();
    }

    /**
     * For message "hello %d" and argument 5 the result looks like "[12](Foo.java:42) bar()>>>
     * hello 5". If formatting throws, nothing is reassigned, so the original message is returned
     * with no prefix at all.
     */
    private static String getContent(String message, int pos, Object... params) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("[")
                    .append(Thread.currentThread().getId())
                    .append("]")
                    .append(getNameFromTrace(Thread.currentThread().getStackTrace(), pos))
                    .append(String.format(message, params));
            message = builder.toString();
        } catch (Throwable e) {
        }

        return message;
    }

    /**
     * A message like "50%" with no arguments makes format throw, so it is returned unchanged.
     */
    private static String getContent(String message, Object... params) {
        try {
            message = String.format(message, params);
        } catch (Throwable e) {
        }

        return message;
    }


    /**
     * Fields are concatenated with no separators, e.g. "[Build.BRAND]x[Build.MODEL]y...".
     */
    public static String sysinfo() {
        String str = "";
        str += "[Build.BOARD]" + Build.BOARD;
        str += "[Build.BRAND]" + Build.BRAND;
        str += "[Build.DEVICE]" + Build.DEVICE;
        str += "[Build.DISPLAY]" + Build.DISPLAY;
        str += "[Build.HARDWARE]" + Build.HARDWARE;
        str += "[Build.MODEL]" + Build.MODEL;
        str += "[Build.PRODUCT]" + Build.PRODUCT;
        str += "[Build.MANUFACTURER]" + Build.MANUFACTURER;
        str += "[Build.VERSION.RELEASE]" + Build.VERSION.RELEASE;
        str += "[Build.VERSION.SDK_INT]" + Build.VERSION.SDK_INT;
        return str;
    }

    /**
     * Calling with no arguments picks the overload without a position, so there is no thread or
     * location prefix. The message still goes through String.format, so "%%" collapses to "%". The
     * result is logged at INFO under "[GBase-GShare]doLogger()".
     */
    public static void doLogger(String message) {
        String content = getContent(message);
        print(Log.INFO, "doLogger()", content);
    }
}
