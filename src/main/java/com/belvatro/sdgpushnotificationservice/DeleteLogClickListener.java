/*
 * Deletes the local push log GPushServiceLog.log from external storage and blanks td_tv_message,
 * the view ImportLogClickListener fills with that log, so the screen stops showing deleted
 * content.
 */
package com.belvatro.sdgpushnotificationservice;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taptap.sdk.R;

import java.io.File;

class DeleteLogClickListener implements View.OnClickListener {
    final GPushActivity activity;

    DeleteLogClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 删除本地日志处理逻辑，直接删除sdcard/GPushServiceLog.log文件。
        File f = new File(android.os.Environment.getExternalStorageDirectory(), "GPushServiceLog.log");
        // The view is blanked only when a file existed; otherwise it keeps its text.
        if (f.exists()) {
            f.delete();
            // 清除屏幕日志显示。
            TextView tv = activity.findViewById(R.id.td_tv_message);
            tv.setText("");
            Toast.makeText(activity, "删除本地日志成功。", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "本地不存在日志。", Toast.LENGTH_LONG).show();
        }
    }
}
