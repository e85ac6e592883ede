/*
 * Offers two stateless static helpers. One asks the package manager whether the package named by a
 * component is installed. The other compares dotted numeric version strings segment by segment.
 */
package com.velrizo.gshare.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * - <b>Description:</b>
 * <p>
 * GShare类库封装包公共功能类
 * </p>
 */
public class GShareUtils {

    /**
     * - <b>Title:</b>获得包名是否安装
     * <p>
     * - <b>Description:</b>获得包名是否安装
     * </p>
     *
     * @param context
     * @param componentName
     * @return
     */
    public static boolean isInstalled(Context context, ComponentName componentName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // The flag value 1 is PackageManager.GET_ACTIVITIES. Only whether this lookup throws
            // matters, and the returned info is discarded. A missing package raises
            // NameNotFoundException, which is reported as false.
            packageManager.getPackageInfo(componentName.getPackageName(), 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * - <b>Title:</b>比较两个version大小
     * <p>
     * - <b>Description:</b>比较两个version大小
     * </p>
     *
     * @param version1
     * @param version2
     * @return 大于 - 1 , 小于 - -1 ， 等于 - 0
     */
    public static int compareVersion(String version1, String version2) {
        // Identical strings return 0 at once. Otherwise every segment must parse as an integer, or
        // parseInt throws NumberFormatException.
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        // Walks the shared prefix until two segments differ, keeping that difference in diff. For
        // example, "1.2.3" against "1.2.10" stops at index 2 with diff -7.
        while (index < minLen && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        if (diff != 0) {
            // Only the sign is returned, so a diff of -7 becomes -1.
            diff = diff > 0 ? 1 : -1;
            return diff;
        }
        // Leftover segments of the longer version decide the result only if one of them is
        // nonzero. So "1.2.0" equals "1.2", but "1.2.1" is greater.
        for (int i = index; i < version1Array.length; i++) {
            if (Integer.parseInt(version1Array[i]) > 0) {
                return 1;
            }
        }
        for (int i = index; i < version2Array.length; i++) {
            if (Integer.parseInt(version2Array[i]) > 0) {
                return -1;
            }
        }
        return 0;
    }

}
