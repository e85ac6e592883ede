package com.syvibex.uwascreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

/**
 * Foreground service (type mediaProjection) that Android O and later require for screen capture.
 * Started by ScreenCaptureFrag with the consent answer in the extras "code" (int) and "data"
 * (Intent); it turns them into a MediaProjection and hands it to ScreenCaptureFrag.start.
 */
public class CaptureScreenService extends Service {
    private static final int NOTIFICATION_ID = 1000;
    private static final String CHANNEL_ID = "uwa_screen_capture";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground must come before getMediaProjection, which needs a running
        // mediaProjection foreground service from Android Q on.
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen capture", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentText("Screen capture is running")
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        if (intent != null) {
            MediaProjectionManager projectionManager = getSystemService(MediaProjectionManager.class);
            MediaProjection projection = projectionManager.getMediaProjection(intent.getIntExtra("code", 0), (Intent) intent.getParcelableExtra("data"));
            if (projection != null) {
                ScreenCaptureFrag.getInstance().start(projection);
            }
        }
        return START_NOT_STICKY;
    }
}
