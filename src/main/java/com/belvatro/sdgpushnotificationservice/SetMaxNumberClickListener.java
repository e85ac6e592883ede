/*
 * Opens a dialog for the maximum number of notifications shown; on confirm
 * SetMaxNumberConfirmListener receives the fresh EditText and validates and applies the number,
 * while cancel only dismisses.
 */
package com.belvatro.sdgpushnotificationservice;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class SetMaxNumberClickListener implements View.OnClickListener {
    final GPushActivity activity;

    SetMaxNumberClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final EditText editText = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("设置通知最大显示条数（缺省为6条）").setView(editText)
                .setPositiveButton("确定", new SetMaxNumberConfirmListener(this, editText))
                .setNegativeButton("取消", null).show();
    }
}
