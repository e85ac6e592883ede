/*
 * Foreground service that records the screen and microphone into an MP4. GRecordEngine starts it
 * with the capture result code and data, output path and size, and binds through RecordBinder so
 * it can call stopRecord later. onStartCommand goes foreground, builds the MediaProjection,
 * prepares a MediaRecorder, mirrors the screen into the recorder's surface through a
 * VirtualDisplay and starts recording. stopRecord stops the recorder, releases display, recorder
 * and projection, and ends the service.
 */
package com.velrizo.gshare.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.galmera.gameplus.utils.ResourceFinder;

public class RecordService extends Service {
    /**
     * Also used as the name of the virtual display.
     */
    private final String TAG = RecordService.class.getSimpleName();
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private String recordFilePath = "";
    private int width;
    private int height;
    /**
     * True only between mediaRecorder.start and stopRecord; stopRecord uses it to refuse a stop
     * before start or a second stop.
     */
    private boolean isRunning = false;

    public RecordService() {
    }
    /**
     * Gives the bound client this service instance; GRecordEngine keeps it to call stopRecord.
     */
    public class RecordBinder extends Binder{
        public RecordService getRecordService(){
            return RecordService.this;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return new RecordBinder();
    }

    /**
     * 处理前台service的通知
     */
    private void createNotificationChannel() {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext()); //获取一个Notification构造器
        Intent nfIntent = new Intent(); //点击后跳转的界面，可以设置跳转数据

        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE)) // 设置PendingIntent
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), ResourceFinder.getDrawableId(this,"ic_launcher"))) // 设置下拉列表中的图标(大图标)
                .setSmallIcon(ResourceFinder.getDrawableId(this,"ic_launcher")) // 设置状态栏内的小图标
                .setContentText("RecordService is running......") // 设置上下文内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        /*以下是对Android 8.0的适配*/
        //普通notification适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel; creating an existing channel again
            // changes nothing, so this runs on every start.
            String channelId = "notification_id";
            String channelName = "notification_name";
            builder.setChannelId(channelId);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = builder.build(); // 获取构建好的Notification
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
        // Called first in onStartCommand so the service goes foreground right after
        // startForegroundService; 110 is the notification ID.
        startForeground(110, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        createNotificationChannel();
        if (intent != null) {
            recordFilePath = intent.getStringExtra("path");
            // Defaults of 720x1080 apply only if the extras are missing; GRecordEngine always
            // sends the even-rounded screen size.
            width = intent.getIntExtra("width", 720);
            height = intent.getIntExtra("height", 1080);
            mediaProjection = createMediaProjection(intent.getIntExtra("code", -1), (Intent) intent.getParcelableExtra("data"));
            mediaRecorder = createMediaRecorder();
            // A failed prepare tears down the projection and the service; isRunning stays false,
            // so a later stopRecord returns false.
            if (mediaRecorder == null) {
                release();
                stopForeground(true);
                stopSelf();
                return START_NOT_STICKY;
            }
            // The display is created after prepare because it draws into the recorder's input
            // surface, and recording starts only once it exists.
            virtualDisplay = createVirtualDisplay();
            mediaRecorder.start();
            isRunning = true;
        }
        // START_STICKY lets the system restart the service with a null intent, which skips all the
        // setup above.
        return START_STICKY;
    }

    private MediaRecorder createMediaRecorder() {
        MediaRecorder mediaRecorder = new MediaRecorder();
        // MediaRecorder needs sources before the output format, and encoders, size, rate and file
        // after it, then prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); //输出文件格式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoFrameRate(30);
        // Bit rate is width × height × 30 × 0.2; for 1080×2400 that is 15,552,000 bits per second.
        mediaRecorder.setVideoEncodingBitRate((int) (width * height * 30 * 0.2));
        mediaRecorder.setOutputFile(recordFilePath);
        try {
            mediaRecorder.prepare(); //准备录像
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.release();
            return null;
        }
        return mediaRecorder;
    }

    private MediaProjection createMediaProjection(int resultCode, Intent data) {
        return ((MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
    }

    private VirtualDisplay createVirtualDisplay() {
        // From Android 14 a capture needs a registered callback first.
        mediaProjection.registerCallback(new MediaProjection.Callback() {}, null);
        // Uses the density stored by GRecordEngine; AUTO_MIRROR shows the default display's
        // content on this virtual display.
        return mediaProjection.createVirtualDisplay(TAG, width, height, GRecordEngine.dpiO, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
    }

    public boolean stopRecord() {
        if (!isRunning){
            return false;
        }
        isRunning = false;
        if (mediaRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid data was recorded; it is caught,
                // resources are still released and true is returned.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            release();
            stopForeground(true);
            stopSelf();// 停止服务
            return true;
        }
        return false;
    }

    public void release() {
        // The virtual display is released first so nothing draws into the recorder's surface while
        // the recorder is reset and released.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        MediaRecorder mediaRecorder = this.mediaRecorder;
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);
            mediaProjection.stop();
            mediaRecorder.reset();
            mediaRecorder.release();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }
}
