/*
 * Opens a dialog holding a fresh EditText for the alias; the confirm button hands that EditText to
 * SetAliasConfirmListener, which reads and applies it, and cancel just closes the dialog.
 */
package com.belvatro.sdgpushnotificationservice;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class SetAliasClickListener implements View.OnClickListener {
    final GPushActivity activity;

    SetAliasClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 用户设置别名，弹出填写别名的对话框
        final EditText editText = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("设置别名（建议使用UserID）").setView(editText)
                .setPositiveButton("确定", new SetAliasConfirmListener(this, editText))
                .setNegativeButton("取消", null).show();
    }
}
