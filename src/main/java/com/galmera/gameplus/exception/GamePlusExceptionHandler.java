/*
 * Reports the first uncaught exception of the process, then forwards every crash to the handler
 * that was the default when this object was built. A report is assembled only when
 * Assembly.sendReportWhenCrash is true: the message and stack frames are joined, combined with an
 * encoded device id and the app's version name into a query-style string, and given to
 * SignUtil.sign.
 */
package com.galmera.gameplus.exception;

import android.content.Context;

import com.galmera.gameplus.config.Assembly;
import com.galmera.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.SignUtil;
import com.galmera.gameplus.utils.log.Log;
import com.greport.glog.model.IMEIUtil;

/**
 * 异常处理
 */
public class GamePlusExceptionHandler implements
        java.lang.Thread.UncaughtExceptionHandler {
    private static final String TAG = "GamePlusExceptionHandler";

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Static, so at most one report is attempted per process; it is set before sending and never
     * cleared.
     */
    private static Boolean send = false;

    private Context act = null;

    public GamePlusExceptionHandler(Context ctx) {
        act = ctx;
        // Captured at construction, so crashes go to whatever default existed at that moment,
        // after reporting.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        Log.debug(TAG, "exception:" + ex.getMessage());
        synchronized (send) {
            if (!send) {
                send = true;
                sendCrashReport(ex);
            }
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            // Do Nothing
        }

        mDefaultHandler.uncaughtException(thread, ex);
    }

    private void sendCrashReport(Throwable ex) {
        if (!Assembly.sendReportWhenCrash) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(ex.getMessage());
        StackTraceElement[] sr = ex.getStackTrace();
        for (int i = 0; i < sr.length; i++) {
            sb.append(sr[i].toString());
            Log.debug(TAG, sr[i].toString());
        }
        String imei = "";
        // Concatenating with an empty string turns a null device id into the text "null" instead
        // of failing.
        imei = imei + IMEIUtil.getDeviceIdAndroidId(act);
        String app_version = ManifestUtil.getApkVersionName(act);
        String error_info = sb.toString();
        String sign_content = "deviceid=" + EncoderUtil.encode(imei) + "&error_info="
                + error_info + "&game_version=" + app_version + "&sdk_version="
                + "8.5.5.0" + "&system_type=android";
        final String content = sign_content;
        SignUtil.sign(content);
    }

}
