/*
 * Stand-in for the report SDK's PhoneInfoUtil: facts about the phone, read from the system.
 */
package com.greport.glog.model;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.greport.glog.util.NetworkChecker;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class PhoneInfoUtil {
    /** Brand, model, Android version, screen size and network type as a JSON object. */
    public static String getInfoJson(Context context) {
        JSONObject o = new JSONObject();
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            o.put("brand", Build.BRAND);
            o.put("model", Build.MODEL);
            o.put("os_version", Build.VERSION.RELEASE);
            o.put("sdk_int", Build.VERSION.SDK_INT);
            o.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            o.put("net_type", NetworkChecker.getNetTypeName(context));
            o.put("android_id", IMEIUtil.getAndroidId(context));
        } catch (JSONException e) {
            // every value above is a plain string or number
        }
        return o.toString();
    }

    /** Whether an su binary lies in one of the usual system directories. */
    public static boolean checkSuFile() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
