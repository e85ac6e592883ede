/*
 * Turns each start into at most one notification and then stops: onStartCommand goes foreground on
 * Android O and later, passes the intent to handleMessage, then leaves the foreground state and
 * stops that start. The static queue sShownIds and the counter sNextId are shared by every start
 * and by clearNotifications. Both change only while holding the queue's lock, so ids are handed
 * out in rising order and the oldest shown id sits at the head.
 */
package com.ralbelio.pushnotificationservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The push service behind the action com.ralbelio.pushnotificationservice.IGPushService. The vendor
 * receivers start it with the GPushMessageParamDef extras. A received pass-through message is shown as
 * a notification (not while push is stopped), opening the launcher activity when tapped; only the
 * latest-notification number of them stay shown. Notification messages were shown by the vendor and
 * are only logged.
 */
public class GPushService extends Service {

    private static final String CHANNEL_ID = "gpush";
    private static final int FOREGROUND_ID = 0x6770;
    /**
     * Ids of the message notifications still counted as shown, oldest first; it is static so the
     * count outlives each stopSelf and each new service instance in the same process.
     */
    private static final Deque<Integer> sShownIds = new ArrayDeque<>();
    /**
     * Starts just above FOREGROUND_ID so message ids differ from the id of the foreground
     * notification, which stopForeground(true) removes.
     */
    private static int sNextId = FOREGROUND_ID + 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 以startForegroundService启动，须立即转为前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "GPush", NotificationManager.IMPORTANCE_HIGH));
            // The placeholder uses the same high-importance channel that the message notifications
            // use.
            startForeground(FOREGROUND_ID, builder().setContentTitle("GPush").build());
        }
        if (intent != null) {
            handleMessage(nm, intent);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes only the placeholder; message notifications posted under their own ids stay
            // shown.
            stopForeground(true);
        }
        // stopSelf(startId) stops the service only if no later start has arrived, so a message
        // still being handled is not cut off; START_NOT_STICKY means a killed service is not
        // restarted.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void handleMessage(NotificationManager nm, Intent intent) {
        String strType = intent.getStringExtra(GPushMessageParamDef.MSG_TYPE_PARAM_NAME);
        String strState = intent.getStringExtra(GPushMessageParamDef.MSG_STATE_PARAM_NAME);
        GPushBaseUtility.doPushServiceLogger("push service got " + strType + ", " + strState + " from "
                + intent.getStringExtra(GPushMessageParamDef.MSG_SOURCE_PARAM_NAME) + ", gpush_msg_id is: "
                + intent.getIntExtra(GPushMessageParamDef.MSG_ID_PARAM_NAME, -1));
        // Clicks, notification-type messages and any message while push is stopped are only logged
        // above.
        if (!GPushMessageParamDef.MSG_TYPE_TRANSPARENT_TRANSMISSION.equals(strType)
                || !GPushMessageParamDef.MSG_STATE_RECEIVED.equals(strState) || GPushInterface.isPushStopped()) {
            return;
        }
        // Content that is not JSON leaves the title null and shows the raw text as the
        // notification text.
        GPushVendorPushCommonLogicalHandler.PassThroughMsg msg = GPushVendorPushCommonLogicalHandler.parsePassThroughMsg(
                intent.getStringExtra(GPushMessageParamDef.MSG_EXTRA_PARAM_NAME));
        Intent open = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(getPackageName(), GPushBaseUtility.getMainActivityName(this, getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        synchronized (sShownIds) {
            int id = sNextId++;
            // Using the notification id as the request code keeps each PendingIntent separate,
            // even though every one opens the same activity.
            nm.notify(id, builder().setContentTitle(msg.m_strTitle).setContentText(msg.m_strContent).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_IMMUTABLE)).build());
            sShownIds.addLast(id);
            // The limit is read on each pass; with the default 6, the seventh message makes the
            // queue 7 long and cancels the oldest. A limit of 0 or less cancels even the new one.
            while (sShownIds.size() > GPushInterface.getLatestNotificationNumber(this)) {
                nm.cancel(sShownIds.removeFirst());
            }
        }
    }

    private NotificationCompat.Builder builder() {
        return new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(getApplicationInfo().icon);
    }

    /** Removes every notification this service shows. */
    static void clearNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only ids still in the queue; ids already trimmed were cancelled when they were
        // trimmed.
        synchronized (sShownIds) {
            while (!sShownIds.isEmpty()) {
                nm.cancel(sShownIds.removeFirst());
            }
        }
    }
}
