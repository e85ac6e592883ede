/*
 * Clears all notifications through GPushInterface.clearAllNotifications and confirms with a toast,
 * checking no stored state first.
 */
package com.belvatro.sdgpushnotificationservice;

import android.view.View;
import android.widget.Toast;

import com.ralbelio.pushnotificationservice.GPushInterface;

class ClearNotificationsClickListener implements View.OnClickListener {
    final GPushActivity activity;

    ClearNotificationsClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 用户清除所有通知的逻辑是，直接调用GPushInterface.clearAllNotifications方法。
        GPushInterface.clearAllNotifications(activity);
        // The toast is shown without any check of the call's outcome.
        Toast.makeText(activity, "清除所有通知成功。", Toast.LENGTH_LONG).show();
    }
}
