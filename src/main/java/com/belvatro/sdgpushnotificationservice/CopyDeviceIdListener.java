/*
 * Fetches the device ID from GPushInterface.getDeviceID, shows it in the td_tv view and copies it
 * to the system clipboard so the user can paste it elsewhere, then confirms with a toast.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.pushnotificationservice.GPushInterface;
import com.taptap.sdk.R;

class CopyDeviceIdListener implements View.OnClickListener {
    final GPushActivity activity;

    CopyDeviceIdListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 获取设备ID并显示在屏幕上
        String deviceId = GPushInterface.getDeviceID(activity);
        TextView tv = activity.findViewById(R.id.td_tv);
        tv.setText(deviceId);
        // 复制到粘贴板
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(deviceId);
        Toast.makeText(activity, "设备ID已成功复制到粘贴板", Toast.LENGTH_LONG).show();
    }
}
