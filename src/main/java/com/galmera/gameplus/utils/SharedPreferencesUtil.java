/*
 * Stores and reads the SDK's settings in one private preferences file, with a typed setter and
 * getter for each kind of value. Writes use apply, so they are visible in memory at once and reach
 * disk later. A key must be read back with the type it was stored as, because a getter of another
 * type throws ClassCastException.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's settings, kept in one preferences file. */
public class SharedPreferencesUtil {
    private static final String NAME = "gl_sdk_prefs";

    /**
     * Each call asks the context for the file by name. The platform hands back the same instance
     * for the same name, so no field caches it.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        // apply returns at once and writes to disk in the background, so a read right after
        // already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void setSharedPreferences(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getSharedPreferencesValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getSharedPreferencesValue(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getSharedPreferencesValue(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static boolean getSharedPreferencesValue(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
