/*
 * Resumes push through GPushInterface.resumePush only when GPushActivity's pushOff flag says push
 * is stopped, then clears that flag, which StopPushClickListener sets.
 */
package com.belvatro.sdgpushnotificationservice;

import android.view.View;
import android.widget.Toast;

import com.ralbelio.pushnotificationservice.GPushInterface;

class ResumePushClickListener implements View.OnClickListener {
    final GPushActivity activity;

    ResumePushClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 重启通知的逻辑是，首先判断变量activity.isPushOff()如果当前stopPush，那么调用GPushInterface.resumePush方法重启推送。
        if(activity.isPushOff()){
            GPushInterface.resumePush(activity);
            Toast.makeText(activity, "恭喜重启推送成功", Toast.LENGTH_LONG).show();
            // The flag is cleared after the call, so a second click reports push already on.
            activity.setPushOff(false);
        }else{
            Toast.makeText(activity, "当前推送处于开启状态。", Toast.LENGTH_LONG).show();
        }
    }
}
