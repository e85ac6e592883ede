/*
 * Reads values the app declares: manifest meta-data and the package's version name. The super
 * channel is cached in the static marketCode and is filled from meta-data only while that field is
 * blank, so a value the game sets first takes precedence. The no-argument variants use the context
 * kept by EnvUtil, so that context must be set before they are called.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Values the app declares in its manifest. The channel is meta-data APPLICATION_CHANNEL; the
 * super channel (market code) is meta-data APPLICATION_SUPER_CHANNEL unless the game sets
 * marketCode itself.
 */
public class ManifestUtil {
    public static String marketCode = "";

    /** The meta-data value as text, or null when the app declares none. */
    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data values keep their declared type, so a numeric value comes back as an
            // Integer and is turned into text here: 1001 gives "1001".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void initMarketCode(Context context) {
        // Blank counts as unset, so when the meta-data is missing, marketCode stays "" and is
        // looked up again on the next call.
        if (StringUtils.isBlank(marketCode)) {
            String code = getMetaData(context, "APPLICATION_SUPER_CHANNEL");
            marketCode = code == null ? "" : code;
        }
    }

    public static String getApplicationSuperChannel(Context context) {
        initMarketCode(context);
        return marketCode;
    }

    public static String getApplicationSuperChannel() {
        return getApplicationSuperChannel(EnvUtil.getApplicationContext());
    }

    /**
     * Unlike the super channel, the channel is not cached: each call asks the package manager
     * again.
     */
    public static String getApplicationChannel(Context context) {
        String channel = getMetaData(context, "APPLICATION_CHANNEL");
        return channel == null ? "" : channel;
    }

    public static String getApplicationChannel() {
        return getApplicationChannel(EnvUtil.getApplicationContext());
    }

    public static String getApkVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
