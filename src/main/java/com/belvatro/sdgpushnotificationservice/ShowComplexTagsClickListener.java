/*
 * Shows the combined-tag JSON text kept on GPushActivity in a toast, or a not-set message when it
 * is null or empty; only local state is read, with no push library call.
 */
package com.belvatro.sdgpushnotificationservice;

import android.view.View;
import android.widget.Toast;

class ShowComplexTagsClickListener implements View.OnClickListener {
    final GPushActivity activity;

    ShowComplexTagsClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getComplexTagText() != null && !activity.getComplexTagText().isEmpty()) {
            Toast.makeText(activity, "当前组合标签为：" + activity.getComplexTagText(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "当前还未设置组合标签", Toast.LENGTH_LONG).show();
        }
    }
}
