/*
 * Runs a download as an Android foreground service. onStartCommand calls
 * UpgradeUtility.startDownload, and onCreate first posts an ongoing notification built by
 * createForegroundNotification. Callers bind through MyBind to reach the instance and report
 * progress through onDownloadProgress, which rewrites that notification using the shared
 * m_builder, so onCreate must have built it first. onDownloadFinish posts a separate completion
 * notification and then removes the foreground one. The static m_lastProgress and m_lastTime hold
 * the previous progress sample and are shared by every instance.
 */
package com.ralbelio.gameplus.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import org.apache.log4j.Logger;

public class GBaseDeskService extends Service
{
    private static final String TAG = "GBaseDeskService";
    private static Logger myLog = null;
    /**
     * Creates the logger on first use and reuses it afterwards.
     */
    private static Logger getLogger() {
        if (myLog == null) {
            myLog = Logger.getLogger(GBaseDeskService.class);
        }
        return myLog;
    }

    private NotificationManager m_notifyMgr = null;
    private Notification m_notify = null;
    /**
     * Bytes at the previous progress sample; zero means no baseline has been recorded yet.
     */
    private static long m_lastProgress = 0;
    /**
     * Replaced in onCreate, so its starting value is only used before a service instance exists.
     */
    public static int m_notifID = 1000;
    private NotificationCompat.Builder m_builder = null;
    private static long m_lastTime = 0;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder whose getService hands back this running instance.
        return new MyBind();
    }

    public class MyBind extends Binder {
        public GBaseDeskService getService(){
            return GBaseDeskService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        int osVer = android.os.Build.VERSION.SDK_INT;
        getLogger().info("GBaseDeskService onCreate, os version: " + osVer);
        // hashCode can be negative, so the ID lies between -9999 and 9999; for example, a hashCode
        // of 123456789 gives 6789.
        m_notifID = hashCode() % 10000;
        m_notifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // If building or posting fails, the error is logged and the service runs without
        // foreground status.
        try {
            m_notify = createForegroundNotification();
            startForeground(m_notifID, m_notify);
        }
        catch (Exception e) {
            getLogger().error("GBaseDeskService create err: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startID) {
        super.onStartCommand(intent, flag, startID);
        getLogger().info("GBaseDeskService onStartCommand.");
        m_lastTime = System.currentTimeMillis();
        UpgradeUtility.startDownload();
        // START_STICKY makes the system recreate a killed service and call this again, which
        // restarts the download.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getLogger().info("GBaseDeskService onDestroy.");
        super.onDestroy();
        stopForeground(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createForeGroundServiceChannel() {
        String CH_ID = "gbase.update.foregroundservice";
        // The channel is created only once; later calls reuse it by ID.
        if (m_notifyMgr.getNotificationChannel(CH_ID) == null) {
            CharSequence CH_NAME = "GUpdate";
            NotificationChannel chanel = new NotificationChannel(CH_ID,CH_NAME, NotificationManager.IMPORTANCE_HIGH);
            // Vibration and sound are turned off so frequent progress updates stay silent despite
            // the high importance.
            chanel.enableVibration(false);
            chanel.setSound(null, null);
            m_notifyMgr.createNotificationChannel(chanel);
        }
        return CH_ID;
    }

    private Notification createForegroundNotification()
    {
        // Channels exist only from API 26, so older versions build without a channel ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            m_builder = new NotificationCompat.Builder(this);
        }
        else {
            String channelId = createForeGroundServiceChannel();
            m_builder = new NotificationCompat.Builder(this, channelId);
        }
        m_builder.setCategory(NotificationCompat.CATEGORY_SERVICE).setOngoing(true);
        m_builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // The icon is looked up by the name in UpgradeUtility.m_iconName; getIdentifier returns 0
        // when no drawable has that name.
        int iconResID = this.getResources().getIdentifier(UpgradeUtility.m_iconName,  "drawable", this.getPackageName());
        m_builder.setSmallIcon(iconResID);
        m_builder.setContentTitle("下载资源中");
        m_builder.setWhen(System.currentTimeMillis());
        // Tapping opens the activity class of UpgradeUtility.appContext; the immutable flag is
        // required when targeting API 31 and later.
        PendingIntent showIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, UpgradeUtility.appContext.getClass()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        m_builder.setContentIntent(showIntent);
        return m_builder.build();
    }

    public void onDownloadProgress(long downloaded, long total)
    {
        // Integer division truncates, so 5,767,168 bytes shows as 5 MB.
        int downloadedMB = (int)(downloaded /(1024*1024));
        int totalMB = (int)(total / (1024*1024));
        long T = System.currentTimeMillis();
        // The first sample only sets the baseline and posts nothing.
        if (m_lastProgress == 0) {
            m_lastTime = T;
            m_lastProgress = downloaded;
            return;
        }
        // Speed is kB per second from the byte and millisecond deltas, e.g. 2,097,152 bytes over
        // 2,500 ms gives 2048 / 2.5 = 819.2, shown as "819kB/s".
        double speed = ((downloaded - m_lastProgress) / 1024.0) / (Math.max(1L, T - m_lastTime) / 1000.0); //kb/s
        String s;
        // Below 1024 kB/s the speed shows as whole kB/s; above it as MB/s, so 1536 kB/s shows as
        // "1.50MB/s".
        if (speed < 1024.0) {
            s = String.format("%dkB/s   %dMB/%dMB", (int)speed, downloadedMB, totalMB);
        }
        else {
            s = String.format("%1.2fMB/s   %dMB/%dMB", speed/1024, downloadedMB, totalMB);
        }
        m_builder.setContentTitle("下载资源中");
        m_builder.setContentText(s);
        int intDownloaded = (int)(downloaded / (1024*1024));
        // A determinate bar whose maximum is the total in whole MB.
        m_builder.setProgress(totalMB, (int)intDownloaded, false);
        if (m_notifyMgr != null) {
            m_notifyMgr.notify(m_notifID, m_builder.build());
        }

        // Moves the baseline so the next speed covers only the time since this call.
        m_lastTime = T;
        m_lastProgress = downloaded;
    }


    public void onDownloadFinish() {
        // Failures are logged and not passed on to the caller.
        try {
            nitifyDownloadFinish();
            stopForeground(true);
        }
        catch (Exception e) {
            getLogger().warn("onDownloadFinish err: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void nitifyDownloadFinish() {
        getLogger().info("nitifyDownloadFinish.");
        NotificationCompat.Builder  builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this);
        }
        else {
            String channelId = createForeGroundServiceChannel();
            builder = new NotificationCompat.Builder(this, channelId);
        }

        // From API 26 the channel's silent settings apply instead of these defaults.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setAutoCancel(true);
        int iconResID = this.getResources().getIdentifier(UpgradeUtility.m_iconName, "drawable", this.getPackageName());
        builder.setSmallIcon(iconResID);
        builder.setContentTitle("资源下载完成");
        builder.setWhen(System.currentTimeMillis());
        PendingIntent showIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, UpgradeUtility.appContext.getClass()),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(showIntent);
        // Uses ID m_notifID + 1 so stopForeground(true) does not remove this notification along
        // with the ongoing one.
        m_notifyMgr.notify(m_notifID + 1, builder.build());
    }
}
