package com.ralbelio.pushnotificationservice;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers of the push service: its logger, text file reading and the launcher activity lookup.
 */
public class GPushBaseUtility {

    private static final String TAG = "GPush-Log";
    /** The marker file that switches the log file on; the demo screen creates and deletes it. */
    public static final String OPEN_LOGGER_FILE = "GPushServiceOpenLogger.txt";
    public static final String LOG_FILE = "GPushServiceLog.log";

    /**
     * 打印日志到控制台，日志开启时（外部存储根目录下存在 GPushServiceOpenLogger.txt）同时写到 GPushServiceLog.log
     */
    public static void doPushServiceLogger(String strLogger) {
        Log.i(TAG, strLogger);
        File dir = Environment.getExternalStorageDirectory();
        if (!new File(dir, OPEN_LOGGER_FILE).exists()) {
            return;
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:S").format(new Date());
        try (OutputStream out = new FileOutputStream(new File(dir, LOG_FILE), true)) {
            out.write(("[" + date + "] " + strLogger + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Log.w(TAG, "write log file failed", e);
        }
    }

    /** The file's text (UTF-8), or null when it is missing or cannot be read. */
    public static String readTxtFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Class name of the package's launcher activity, "" when it has none. */
    public static String getMainActivityName(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return launch != null && launch.getComponent() != null ? launch.getComponent().getClassName() : "";
    }
}
