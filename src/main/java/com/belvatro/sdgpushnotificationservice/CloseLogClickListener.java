/*
 * Turns logging off by deleting the external-storage marker file GPushServiceOpenLogger.txt that
 * OpenLogClickListener creates; the log GPushServiceLog.log is left untouched.
 */
package com.belvatro.sdgpushnotificationservice;

import android.view.View;
import android.widget.Toast;

import java.io.File;

class CloseLogClickListener implements View.OnClickListener {
    final GPushActivity activity;

    CloseLogClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 关闭日志处理逻辑=打开日志，只是把日志文件进行删除处理。
        File f = new File(android.os.Environment.getExternalStorageDirectory(), "GPushServiceOpenLogger.txt");
        // An absent marker means logging is already off, so nothing is deleted.
        if (f.exists()) {
            f.delete();
            // 重启App提示信息。
            Toast.makeText(activity, "恭喜关闭日志成功，请重启APP使得设置生效。", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "日志已经处于关闭状态。", Toast.LENGTH_LONG).show();
        }
    }
}
