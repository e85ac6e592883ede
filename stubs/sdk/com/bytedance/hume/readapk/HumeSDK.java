/*
 * Stand-in for ByteDance Hume, which reads the sub-channel written into the installed APK. Here
 * the channel is the APK's zip comment; an APK without one, or one that cannot be read, gives
 * null.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class HumeSDK {
    private static final String VERSION = "1.0";

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static String getVersion() {
        return VERSION;
    }
}
