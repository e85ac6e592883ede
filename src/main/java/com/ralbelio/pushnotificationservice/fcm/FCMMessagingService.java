/*
 * Receives Firebase Cloud Messaging events and shows each incoming message as a system
 * notification. onMessageReceived takes the title and body from the notification payload when it
 * has a body, and from the data map otherwise, then hands them to sendNotification.
 * sendNotification registers channel "-1", builds the notification with NotificationCompat and
 * posts it under the fixed ID 0. The token, deletion, sent and send-error callbacks only log or
 * defer to the superclass.
 */
package com.ralbelio.pushnotificationservice.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMMessagingService extends FirebaseMessagingService {
    // 打印TAG
    public static String TAG = "FCMMessagingService";

    // 获取最新获取的Token
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "FCMToken = " + token);
    }

    // 接收消息
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // 收到远程推送消息的发送ID。
        Log.d(TAG, "收到推送 From: " + remoteMessage.getFrom());

        // 检查远程的RemoteMessage是否拥有数据的Payload（这里需注意打印的是Map数据）
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "收到推送 Message data payload: " + remoteMessage.getData());
        }

        // 检查远程的RemoteMessage是否拥有通知Payload
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "收到通知 Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // The notification payload wins only when it has a body. Otherwise the "title" and "body"
        // data keys are used, and each is null if that key was not sent.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            // 如果服务端传递的有通知，那么以通知为准，传递标题与内容即可
            sendNotification(getApplicationContext(), remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        } else {
            // 如果服务端没有传递通知，直接从远程消息MAP中提取对应的数据
            sendNotification(getApplicationContext(), remoteMessage.getData().get("title"), remoteMessage.getData().get("body"));
        }


    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    // 通知
    private void sendNotification(Context context, String title, String body) {

        // 获取通知管理器
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 通知渠道须先创建，否则Android 8.0及以上不显示通知
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later drop notifications whose channel does not exist, so channel "-1"
            // is registered before every post.
            manager.createNotificationChannel(new NotificationChannel("-1", "push", NotificationManager.IMPORTANCE_DEFAULT));
        }

        // 构建通知栏实例
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "-1");
        // The title argument feeds both the ticker and the content title shown.
        builder
                .setTicker(title)
                .setSmallIcon(context.getApplicationInfo().icon)    // 最标准的通知栏样式都需要用一个图标来呈现
                .setContentTitle(title)                                     // 设置标题
                .setAutoCancel(true)                                        // 设置点击系统通知栏后，原通知会被移除
                .setContentText(body)                                       // 消息体
                .setWhen(System.currentTimeMillis())
                .setVibrate(new long[]{500L, 500L, 500L, 500L, 500L})
                .setLights(Color.BLUE, 1, 1);

        // 设置通知的提示音与震动
        // DEFAULT_SOUND      :  使用手机默认的
        // DEFAULT_VIBRATE    :  振动
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

        // 发送
        if (manager != null) {
            // The fixed ID 0 means each new push replaces the notification this service posted
            // before.
            manager.notify(0, builder.build());
        }
    }
}
