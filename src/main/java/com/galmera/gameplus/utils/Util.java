/*
 * Two context-based checks: whether a file is present in internal storage, and whether a package
 * is installed.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {

    /** Whether fileName exists in the app's files dir. */
    public static boolean isExistDataCache(Context context, String fileName) {
        return context.getFileStreamPath(fileName).exists();
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, and that becomes
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
