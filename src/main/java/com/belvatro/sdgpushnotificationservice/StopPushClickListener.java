/*
 * Stops push via GPushInterface.stopPush only while GPushActivity's pushOff flag says push is on,
 * then sets the flag that ResumePushClickListener checks and clears.
 */
package com.belvatro.sdgpushnotificationservice;

import android.view.View;
import android.widget.Toast;

import com.ralbelio.pushnotificationservice.GPushInterface;

class StopPushClickListener implements View.OnClickListener {
    final GPushActivity activity;

    StopPushClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 关闭通知的逻辑是，首先判断变量activity.isPushOff()如果当前开启推送，那么调用GPushInterface.stopPush方法关闭推送。
        if (!activity.isPushOff()) {
            GPushInterface.stopPush(activity);
            Toast.makeText(activity, "恭喜关闭推送成功", Toast.LENGTH_LONG).show();
            // The flag is set after the call, so a repeat click reports push already off instead
            // of stopping again.
            activity.setPushOff(true);
        } else {
            Toast.makeText(activity, "当前推送已经处于关闭状态。", Toast.LENGTH_LONG).show();
        }
    }
}
