/*
 * Runs delayed or daily local notifications. sendNotification schedules a wake-up alarm whose
 * PendingIntent broadcasts title, message and icon name as extras; onReceive later turns those
 * extras into a posted notification. The static fields are shared between the two sides: init
 * fills them once from the first Activity, and onReceive fills any that are still null from its
 * own context. Notification IDs come from a counter that onReceive advances and cancelNotification
 * walks back down, so cancelling only reaches notifications posted in the same process since the
 * last cancel.
 */
package com.ralbelio.pushnotificationservice;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

/**
 * Schedules alarms that broadcast back into this receiver, which then posts the notification.
 * onReceive reads the static manager and package name set by init, and takes them from the
 * receiving context when this process has not run init.
 */
public class LocalNotificationManager extends BroadcastReceiver {
    private static String TAG = "GPush-LocalNotificationManager";
    /**
     * Set only after init succeeds, so a failed init is retried on the next sendNotification call.
     */
    private static boolean inited = false;

    private static Activity mActivity = null;
    private static NotificationManager mNotificationManager = null;
    private static String mPackageName;
    private static String NOTIFY_ACTION = "LOCAL_NOTIFICATOR";
    /**
     * The ID the next posted notification will use, which is also the count posted since the last
     * cancel in this process.
     */
    private static int mNotifyID = 0;


    public static void sendNotification(Activity activity, String title, String message,
                                        String resIconName, int delaySecond, boolean repeat) {
        // A negative delay is rejected before init, so the static state stays untouched.
        if( delaySecond < 0) {
            Log.e(TAG, "delaySecond param < 0");
            return;
        }

        boolean ret = init(activity);
        if( !ret ) {
            Log.e(TAG, "init local notification failed!");
            return;
        }

        // Broadcast notification, and send parameters
        Intent intent = new Intent("android.intent.action.GPushNotificationReceiver");
        // Limiting the broadcast to this package keeps other apps that listen for the same action
        // from receiving it.
        intent.setPackage(mPackageName);        // 指定Intent所作用的包名
        intent.putExtra("title", title);
        intent.putExtra("msg", message);
        intent.putExtra("icon", resIconName);
        intent.putExtra("package_name", activity.getPackageName());

        // get a action of PendingIntent，and to send a Receiver
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
        // Get a service of AlarmManager
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);

        // Example: a delaySecond of 90 sets the first trigger 90,000 ms after the current
        // wall-clock time, and RTC_WAKEUP wakes the device if it is asleep.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, delaySecond);
        long performTime = calendar.getTimeInMillis();
        // A repeating alarm first fires at performTime and then every 24 hours (INTERVAL_DAY).
        if( repeat )
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, performTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, performTime, pendingIntent);
    }

    public static void cancelNotification() {
        // This cancels every ID from the counter down to 0. For example, after three notifications
        // the counter is 3, so IDs 3, 2, 1 and 0 are cancelled.
        for( int i = mNotifyID; i >= 0 ; i -= 1) {
            mNotificationManager.cancel(i);
        }
        mNotifyID = 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 提示被触发, 接收到本地提示信息
        Bundle bundle = intent.getExtras();
        // The receiver can run in a fresh process where init never ran, so the manager and package
        // name are taken from the context here.
        if (mNotificationManager == null)
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mPackageName == null)
            mPackageName = context.getPackageName();
        String title = bundle.getString("title");
        String msg = bundle.getString("msg");
        String resIconName = bundle.getString("icon");

        // get SDK version
        int os_version = Build.VERSION.SDK_INT;
        int target_version = context.getApplicationInfo().targetSdkVersion;
        Log.i(TAG, "android os ver: " + os_version + " target ver: " + target_version);

        Notification.Builder builder;
        // Channels are used only when both the device and the app target are Android O or newer.
        if (os_version >= Build.VERSION_CODES.O && target_version >= Build.VERSION_CODES.O) {
            // use NotificationChannel
            String channelId = mPackageName;
            String channelName = "GPUSH_" + mPackageName;
            NotificationChannel pushChannel = mNotificationManager.getNotificationChannel(channelId);
            if (pushChannel == null) {
                pushChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(pushChannel);
                Log.i(TAG, "create gpush notification channel, id: " + channelId);
            }

            Log.i(TAG, "received local notification with channel: " + channelId);
            builder = new Notification.Builder(context, channelId);
        }
        else {
            // do not use NotificationChannel
            builder = new Notification.Builder(context);

        }

        // Set push title, message, small icon
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setSmallIcon(context.getApplicationInfo().icon);
        try {
            // getIdentifier returns 0 when no drawable has that name, and the small icon then
            // stays the application icon.
            int resId = context.getResources().getIdentifier(resIconName, "drawable", context.getPackageName());
            // If resIconName is null or not a drawable name, the lookup either throws or returns
            // 0. In both cases the application icon set just before stays in place.
            if (resId > 0) {
                builder.setSmallIcon(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);

        Notification notification = builder.build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Each notification gets a new ID, so it is added next to earlier ones instead of
        // replacing them.
        mNotificationManager.notify(mNotifyID, notification);
        mNotifyID++;
    }

    /**
     * Returns false only when reading the package name or the notification service throws. Later
     * calls are no-ops once one has succeeded.
     */
    private static boolean init(Activity activity) {
        if( !inited ) {
            try {
                mActivity = activity;
                mPackageName = mActivity.getApplication().getPackageName();
                mNotificationManager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            Log.i(TAG, "local notification inited, pkg name:  "+mPackageName);

            inited = true;
        }

        return true;
    }
}
