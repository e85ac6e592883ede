/*
 * Opens a dialog asking for the combined tags as a JSON array string; its confirm button passes
 * the fresh EditText to SetComplexTagsConfirmListener, which validates and applies it, and cancel
 * only dismisses.
 */
package com.belvatro.sdgpushnotificationservice;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class SetComplexTagsClickListener implements View.OnClickListener {
    final GPushActivity activity;

    SetComplexTagsClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final EditText editText = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("设置组合标签（传入jsonArray字符串）")
                .setView(editText).setPositiveButton("确定",
                new SetComplexTagsConfirmListener(this, editText)
        ).setNegativeButton("取消", null).show();
    }
}
