/*
 * Schedules local notifications through AlarmTimerUtil under ACTION_ALARM and keeps the type of
 * each scheduled one, as a string, in a private SharedPreferences set. notifyByAlarm adds types to
 * that set, clearOneNotifyMsgAndAlarm removes one, and clearAllNotifyMsgAndAlarm cancels every
 * recorded type and drops the set; only alarms recorded there can be cancelled in bulk. channel
 * maps an importance to a channel id and creates that channel when missing; init and
 * GPushAlarmService both call it, so they share the same channels.
 */
package com.velrizo.google.gpush;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Local notifications on alarms: one alarm per notification type. When an alarm fires,
 * GPushAlarmService posts the notification under the type as its id.
 */
public class GPush {
    public static final String TAG = "GHOME_GPUSH";
    /** The action of the alarm intents; GPushAlarmService holds it in the manifest. */
    public static final String ACTION_ALARM = "com.velrizo.google.gpush.ALARM";
    /**
     * Extra key under which the NotifyObject travels in the alarm's extras; GPushAlarmService
     * reads it back with this same constant.
     */
    public static final String EXTRA_NOTIFY = "gpush_notify";
    /**
     * Preferences file and key of the recorded types, one decimal string per NotifyObject.type.
     */
    private static final String PREFS = "gpush_alarm";
    private static final String KEY_TYPES = "types";
    /**
     * Request code passed to requestPermissions, so the activity can tell this request's result
     * apart from its own.
     */
    private static final int REQUEST_NOTIFICATION = 0x6701;

    /**
     * appId is only logged; the only work is creating the default-importance channel ahead of the
     * first notification.
     */
    public static void init(Context context, String appId) {
        Log.d(TAG, "init " + appId);
        channel(context, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * The map's keys are never read; each value is scheduled with its own type, repeat flag and
     * interval. Types land in a set, so a type scheduled twice is recorded once: with {"3"}
     * already saved, scheduling types 3 and 5 saves {"3","5"}.
     */
    public static void notifyByAlarm(Activity context, Map<Integer, NotifyObject> map, GPushListener listener) {
        Set<String> types = types(context);
        for (NotifyObject obj : map.values()) {
            Map<String, Serializable> extras = new HashMap<>();
            extras.put(EXTRA_NOTIFY, obj);
            AlarmTimerUtil.setAlarmTimer(context, obj, obj.isRepeat, obj.intervalTime, ACTION_ALARM, extras, listener);
            types.add(String.valueOf(obj.type));
        }
        // Saved once after the loop; apply writes asynchronously.
        prefs(context).edit().putStringSet(KEY_TYPES, types).apply();
    }

    /**
     * Whether the app may post notifications. When it may not and prompt is set, it asks for the
     * permission (API 33 on) or opens the app's notification settings, on the UI thread.
     */
    public static boolean isHavaNotification(final Activity activity, boolean prompt) {
        // The result is read before any prompt, so a prompt shown below cannot change what this
        // call returns.
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if (!enabled && prompt) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // From API 33, POST_NOTIFICATIONS is a runtime permission that can be
                    // requested; before that, the only way to turn notifications on is the app's
                    // settings page.
                    if (Build.VERSION.SDK_INT >= 33) {
                        activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                }
            });
        }
        return enabled;
    }

    /**
     * id is a NotifyObject.type: it keys both the alarm and the posted notification, and the two
     * are removed independently as the flags ask.
     */
    public static void clearOneNotifyMsgAndAlarm(Activity context, int id, boolean isDeleteAlarm, boolean isDeleteNotifyMsg) {
        if (isDeleteAlarm) {
            AlarmTimerUtil.cancelAlarmTimer(context, ACTION_ALARM, id);
            Set<String> types = types(context);
            // Only the one type leaves the recorded set; the other scheduled types stay
            // cancellable by clearAll.
            types.remove(String.valueOf(id));
            prefs(context).edit().putStringSet(KEY_TYPES, types).apply();
        }
        if (isDeleteNotifyMsg) {
            NotificationManagerCompat.from(context).cancel(id);
        }
    }

    public static void clearAllNotifyMsgAndAlarm(Activity context, boolean isDeleteAlarm, boolean isDeleteNotifyMsg) {
        if (isDeleteAlarm) {
            for (String type : types(context)) {
                // Each entry was written with String.valueOf(int), so parsing it back gives the
                // type the alarm was set with.
                AlarmTimerUtil.cancelAlarmTimer(context, ACTION_ALARM, Integer.parseInt(type));
            }
            // The key is removed, not set to an empty set; types() then falls back to its empty
            // default.
            prefs(context).edit().remove(KEY_TYPES).apply();
        }
        if (isDeleteNotifyMsg) {
            // cancelAll removes every notification of the app, including any not posted through
            // GPush.
            NotificationManagerCompat.from(context).cancelAll();
        }
    }

    /** The channel for an importance (NotificationManager.IMPORTANCE_*), created when first used. */
    static String channel(Context context, int importance) {
        // Values outside MIN..MAX, including IMPORTANCE_NONE, become the default: importance 9
        // gives id "GPUSH_3".
        if (importance < NotificationManager.IMPORTANCE_MIN || importance > NotificationManager.IMPORTANCE_MAX) {
            importance = NotificationManager.IMPORTANCE_DEFAULT;
        }
        // The importance is part of the id, so each importance gets its own channel and an
        // existing channel's importance is never changed.
        String id = "GPUSH_" + importance;
        // Channels exist only from Android O; below it the id is still returned and passed to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm.getNotificationChannel(id) == null) {
                nm.createNotificationChannel(new NotificationChannel(id, id, importance));
            }
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Set<String> types(Context context) {
        // Copied, because the set that getStringSet returns must not be modified.
        return new HashSet<>(prefs(context).getStringSet(KEY_TYPES, new HashSet<String>()));
    }
}
