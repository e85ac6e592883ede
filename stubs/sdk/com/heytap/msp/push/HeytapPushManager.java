/*
 * Stand-in for the Heytap (OPPO) push SDK's HeytapPushManager. register answers from the phone: the
 * Heytap push service app (com.heytap.mcs) must be installed, checked through PackageManager, and an
 * app key and secret given; then it reports this install's register id (made once, kept in the app's
 * preferences). Pause and resume stop and restart the service's deliveries, of which there are none
 * here; clearNotifications removes the app's notifications.
 */
package com.heytap.msp.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.List;
import java.util.UUID;

public class HeytapPushManager {
    public static final String PUSH_SERVICE_PACKAGE = "com.heytap.mcs";
    private static Context sContext;
    private static ICallBackResultService sCallback;

    public static void init(Context context, boolean debug) {
        sContext = context.getApplicationContext();
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        sCallback = callback;
        try {
            context.getPackageManager().getPackageInfo(PUSH_SERVICE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onRegister(-2, "push service not installed");
            return;
        }
        if (sContext == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(-1, "not initialised, or app key or secret missing");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
        String id = sp.getString("register_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("register_id", id).apply();
        }
        callback.onRegister(0, id);
    }

    /** The system's notification permission request; the stand-in has no dialog to show. */
    public static void requestNotificationPermission() {}

    public static void setPushTime(List<Integer> weekDays, int startHour, int startMin, int endHour, int endMin) {
        if (sCallback != null) {
            sCallback.onSetPushTime(0, weekDays + " " + startHour + ":" + startMin + "-" + endHour + ":" + endMin);
        }
    }

    public static void pausePush() {}

    public static void resumePush() {}

    public static void clearNotifications() {
        if (sContext != null) {
            ((NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }
}
