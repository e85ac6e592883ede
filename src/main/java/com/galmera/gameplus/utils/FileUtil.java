/*
 * Small file helpers: an existence check, reading a whole file into a string, deleting, renaming,
 * and writing text into the app's private files directory. readFileAsString passes its IOException
 * on to the caller. The deleting, renaming and writing helpers report no failure to the caller.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static boolean isFileExist(String path) {
        // A directory at the path gives false, and so does null.
        return path != null && new File(path).isFile();
    }

    public static String readFileAsString(String path, String charset) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads 4096-byte chunks until read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded once, after all reads, so a multibyte character split across
            // two chunks still decodes whole.
            return out.toString(charset);
        }
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static void renameFile(File from, File to) {
        from.renameTo(to);
    }

    /** Writes content (UTF-8) to fileName in the app's files dir, replacing it. */
    public static void writeFile(Context context, String fileName, String content) {
        // MODE_PRIVATE truncates any existing file, so the old content is replaced, not appended
        // to. Null content leaves an empty file.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(content == null ? new byte[0] : content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
