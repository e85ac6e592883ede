/*
 * Stand-in for the report SDK's NetworkChecker: the active network's type.
 */
package com.greport.glog.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    /** "WIFI", "MOBILE" and so on, or "NONE" without a connected network. */
    @SuppressWarnings("deprecation")
    public static String getNetTypeName(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info.getTypeName().toUpperCase() : "NONE";
        } catch (RuntimeException e) {
            return "NONE";
        }
    }
}
