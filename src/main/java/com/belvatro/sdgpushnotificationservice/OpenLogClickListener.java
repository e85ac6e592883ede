/*
 * Turns logging on by creating the empty marker file GPushServiceOpenLogger.txt in external
 * storage, which is the file CloseLogClickListener deletes; the toast asks for an app restart.
 */
package com.belvatro.sdgpushnotificationservice;

import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class OpenLogClickListener implements View.OnClickListener {
    final GPushActivity activity;

    OpenLogClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 打开日志的逻辑为：判断/sdcard/GPushServiceOpenLogger.txt是否存在来判断是否打开日志，如果不存在，新建此文件，在用户重启APP之后生效。
        File f = new File(android.os.Environment.getExternalStorageDirectory(), "GPushServiceOpenLogger.txt");
        // An existing marker means logging is already on, so the file is not recreated.
        if (!f.exists()) {
            try {
                // createNewFile reports an I/O failure by throwing IOException, which is handled
                // in the catch below.
                f.createNewFile();
                // 重启App提示信息。
                Toast.makeText(activity, "恭喜打开日志成功，请重启APP使得设置生效。", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                // On failure the stack trace is printed and a toast is shown.
                e.printStackTrace();
                Toast.makeText(activity, "打开日志失败，请检查存储是否可写。", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, "日志已经处于打开状态。", Toast.LENGTH_LONG).show();
        }
    }
}
