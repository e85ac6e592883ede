/*
 * Handles the outcome of screen recording: start events and failures show short toasts, and a
 * successful stop opens a dialog where the user picks WeChat or QQ, then shares the recorded video
 * through GShareInterface's system share with the listener given at construction. All callbacks
 * create toasts or dialogs, so they must arrive on the UI thread.
 */
package com.velrizo.gshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.velrizo.gshare.listener.GShareListener;
import com.velrizo.gshare.listener.GShareRecordListener;
import com.velrizo.gshare.share_media.GShareSystemPrimalVideoMedia;

//录屏回调接口
public class GShareRecordCallback implements GShareRecordListener
{
    private           GShareListener myShareListener = null;
    /**
     * Used for every toast and dialog and as the activity passed to the share call.
     */
    private           Activity myActivity            = null;

    public GShareRecordCallback(Activity context, GShareListener shareListener)
    {
        myShareListener = shareListener;
        myActivity = context;
    }

    /**
     * Listener that only toasts each share event with the platform name.
     */
    public class MyShareListener implements GShareListener {
        //分享成功回调接口
        @Override
        public void onComplete(GSharePlatformType platformType) {

            Toast.makeText(myActivity, platformType + " share onComplete", Toast.LENGTH_SHORT).show();
        }

        //分享失败回调接口
        @Override
        public void onError(GSharePlatformType platformType, String errorMsg) {

            Toast.makeText(myActivity, platformType + " share onError:" + errorMsg, Toast.LENGTH_SHORT).show();
        }

        //分享取消回调接口
        @Override
        public void onCancel(GSharePlatformType platformType) {

            Toast.makeText(myActivity, platformType + " share onCancel", Toast.LENGTH_SHORT).show();
        }

        //分享启动app回调接口
        @Override
        public void onOpen(GSharePlatformType platformType) {
            Toast.makeText(myActivity, platformType + " app onOpen", Toast.LENGTH_SHORT).show();
        }
    }


    //结束录屏成功回调
    @Override
    public void onEndRecordSuccess(final String videoPath) {

        // 顯示視窗
        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        builder.setTitle("请选择分享平台");

        String[] items = { "微信", "QQ" };
        // A one-element final array lets the anonymous click listener change the choice, since
        // captured locals must be effectively final; it starts at QQ to match the preselected
        // item.
        final  GSharePlatformType[] platformType = { GSharePlatformType.QQ_PLATFORM };

        // 預設選項
        builder.setSingleChoiceItems(items, 1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Indexes follow items: tapping 微信 gives which 0 and WeChat, any other index gives
                // QQ.
                if(which == 0)
                    platformType[0] = GSharePlatformType.WEIXIN_PLATFORM;
               else
                    platformType[0] = GSharePlatformType.QQ_PLATFORM;
            }});

        builder.setPositiveButton("分享", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                GShareSystemPrimalVideoMedia primalMedia = new GShareSystemPrimalVideoMedia();
                primalMedia.setDescription("视频分享.");
                primalMedia.addMediaPath(videoPath);

                // platformType[0] is read when 分享 is pressed, so the last choice wins; the media
                // carries a fixed description and the one video path.
                GShareInterface.getInstance(myActivity).doShareWithSystemPrimal(myActivity, platformType[0], primalMedia, myShareListener);
            }});

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }});

        // Not cancelable, so back or outside taps do not close it; only the two buttons dismiss
        // the dialog.
        builder.setCancelable(false).show();
    }

    //结束录屏失败回调
    @Override
    public void onEndRecordFailed(String errorStr) {
       Toast.makeText(myActivity, errorStr, Toast.LENGTH_SHORT).show();
    }

    //开始录屏成功回调
    @Override
    public void onStartRecordSuccess() {
        Toast.makeText(myActivity, "开始录制", Toast.LENGTH_SHORT).show();
    }

    //开始录屏失败回调
    @Override
    public void onStartRecordFailed(String errorStr) {
        Toast.makeText(myActivity, errorStr, Toast.LENGTH_SHORT).show();
    }
}
