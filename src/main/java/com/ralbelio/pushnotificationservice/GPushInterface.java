package com.ralbelio.pushnotificationservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.ralbelio.pushnotificationservice.fcm.FCMUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;
import java.util.Set;

/**
 * Facade of the vendor push channels (Mi, Heytap/OPPO, FCM) and of the push service that shows their
 * messages (GPushService).
 */
public class GPushInterface {

    /** Key of the GPush message id in a vendor message's extras, and in a pass-through message. */
    public static final String GPUSH_MSG_ID_PARAM = "gpush_msg_id";

    private static final String PREFS = "gpush_interface";
    private static final String LATEST_NUMBER_KEY = "latest_notification_number";
    private static final int DEFAULT_LATEST_NUMBER = 6;

    private static String m_strRegId;

    /**
     * Registers with Mi push (when its app id and key are given), Heytap push (key and secret) and FCM
     * (where Play services are present), then checks the notification permission: when it is off a
     * dialog offers the settings page. The listener hears when the dialog closes, or at once.
     */
    public static void init(final Activity activity, String strMiAppId, String strMiAppKey, String strOppoAppKey,
                            String strOppoAppSecret, final GPushInitListener listener) {
        final Context ctx = activity.getApplicationContext();
        if (!TextUtils.isEmpty(strMiAppId)) {
            MiPushClient.registerPush(ctx, strMiAppId, strMiAppKey);
        }
        if (!TextUtils.isEmpty(strOppoAppKey)) {
            GPushOppoPushClientWrap.init(ctx, strOppoAppKey, strOppoAppSecret);
        }
        if (FCMUtil.checkGoogleService(ctx)) {
            FCMUtil.initFirebase(ctx);
            FCMUtil.initGoogleFCM(ctx);
        }
        if (NotificationManagerCompat.from(ctx).areNotificationsEnabled()) {
            if (listener != null) listener.dialogDismiss(true);
            return;
        }
        new AlertDialog.Builder(activity).setTitle("通知权限未开启").setMessage("开启通知权限后才能收到推送消息，是否前往设置？")
                .setPositiveButton("去设置", (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + ctx.getPackageName()))))
                .setNegativeButton("取消", null)
                .setOnDismissListener(dialog -> {
                    if (listener != null) listener.dialogDismiss(NotificationManagerCompat.from(ctx).areNotificationsEnabled());
                })
                .show();
    }

    /** The package that hosts the push service: this app. */
    public static String getPushServicePackageName(Context context) {
        return context.getPackageName();
    }

    public static void recievedMiPushRegisterResult(String strRegId) {
        m_strRegId = strRegId;
        GPushBaseUtility.doPushServiceLogger("GPushInterface got mi push reg id: " + strRegId);
    }

    public static void recievedOppoPushRegisterResult(String strRegId) {
        m_strRegId = strRegId;
        GPushBaseUtility.doPushServiceLogger("GPushInterface got oppo push reg id: " + strRegId);
    }

    /** A null alias or null tags keep the current ones; an empty set clears the tags. */
    public static void setAliasAndTags(Context context, String strAlias, Set<String> setTags) {
        GPushOppoPushClientWrap.setAliasAndTags(context, strAlias, setTags);
        GPushBaseUtility.doPushServiceLogger("setAliasAndTags alias: " + strAlias + ", tags: " + setTags);
    }

    /** A JSON array string of tags, kept in place of the current tags; "" clears them. */
    public static void setComplexTags(Context context, String strJsonArray) {
        Set<String> setTags = new HashSet<>();
        try {
            JSONArray array = new JSONArray(TextUtils.isEmpty(strJsonArray) ? "[]" : strJsonArray);
            for (int i = 0; i < array.length(); i++) {
                setTags.add(array.getString(i));
            }
        } catch (JSONException e) {
            GPushBaseUtility.doPushServiceLogger("setComplexTags not a JSON array: " + strJsonArray);
            return;
        }
        GPushOppoPushClientWrap.setAliasAndTags(context, null, setTags);
        GPushBaseUtility.doPushServiceLogger("setComplexTags: " + strJsonArray);
    }

    /** While stopped, the push service shows no message. */
    public static void stopPush(Context context) {
        GPushOppoPushClientWrap.stopPush();
        GPushBaseUtility.doPushServiceLogger("push stopped");
    }

    public static void resumePush(Context context) {
        GPushOppoPushClientWrap.resumePush();
        GPushBaseUtility.doPushServiceLogger("push resumed");
    }

    static boolean isPushStopped() {
        return GPushOppoPushClientWrap.isPushStopped();
    }

    public static void clearAllNotifications(Context context) {
        GPushOppoPushClientWrap.clearNotifications();
        GPushService.clearNotifications(context);
    }

    /** How many of its latest notifications the push service keeps shown (6 unless set). */
    public static void setLatestNotificationNumber(Context context, int nMax) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(LATEST_NUMBER_KEY, nMax).apply();
    }

    static int getLatestNotificationNumber(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(LATEST_NUMBER_KEY, DEFAULT_LATEST_NUMBER);
    }

    /** The push registration id from Mi or Heytap, else the FCM token, else ANDROID_ID. */
    public static String getDeviceID(Context context) {
        if (!TextUtils.isEmpty(m_strRegId)) {
            return m_strRegId;
        }
        if (!TextUtils.isEmpty(FCMUtil.getFCMToken())) {
            return FCMUtil.getFCMToken();
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
