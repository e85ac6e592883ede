/*
 * Reads GPushServiceLog.log from external storage via GPushBaseUtility.readTxtFile and shows the
 * full text in td_tv_message, the same view DeleteLogClickListener blanks.
 */
package com.belvatro.sdgpushnotificationservice;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.pushnotificationservice.GPushBaseUtility;
import com.taptap.sdk.R;

class ImportLogClickListener implements View.OnClickListener {
    final GPushActivity activity;

    ImportLogClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 导入本地日志的逻辑为：判断sdcard/GPushServiceLog.log文件是否存在，直接把文本内容读取出来，在屏幕上直接显示。
        String data = GPushBaseUtility.readTxtFile(android.os.Environment.getExternalStorageDirectory() + "/GPushServiceLog.log");
        // A null result and an empty one are treated alike, as no log to show.
        if (data != null && !data.isEmpty()) {
            TextView tv = activity.findViewById(R.id.td_tv_message);
            // Scrolling movement lets a log longer than the view be scrolled inside the TextView.
            tv.setMovementMethod(ScrollingMovementMethod.getInstance());
            tv.setText(data);
            Toast.makeText(activity, "导入本地日志成功。", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "本地不存在日志，可能没打开日志，或设置未生效。", Toast.LENGTH_LONG).show();
        }
    }
}
