package com.syvibex.uwascreen;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files for captured frames: creates the target file and writes a bitmap into it.
 */
public class FileUtil {
    private static final String TAG = "uwa_Screencap";

    /** Creates dir (with its parents) and an empty file name in it; returns the file, or null. */
    public static File createFile(String dir, String name) {
        File file = new File(dir, name);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return null;
            }
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            Log.e(TAG, "createFile " + file + ": " + e.getMessage());
            return null;
        }
    }

    /** Writes bitmap to path as "PNG", or as JPEG for any other format ("JPG"), at quality 0-100. */
    public static boolean saveBitmap(String path, Bitmap bitmap, String format, int quality) {
        Bitmap.CompressFormat compress = "PNG".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(compress, quality, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap " + path + ": " + e.getMessage());
            return false;
        }
    }
}
