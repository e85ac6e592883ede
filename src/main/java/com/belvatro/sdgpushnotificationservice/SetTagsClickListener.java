/*
 * Opens a dialog for tags separated by half-width semicolons; on confirm SetTagsConfirmListener
 * receives the fresh EditText to split and apply, and cancel only dismisses the dialog.
 */
package com.belvatro.sdgpushnotificationservice;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class SetTagsClickListener implements View.OnClickListener {
    final GPushActivity activity;

    SetTagsClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final EditText editText = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("设置标签（支持多个，请用半角分号分割）").setView(editText)
                .setPositiveButton("确定", new SetTagsConfirmListener(this, editText))
                .setNegativeButton("取消", null).show();
    }
}
