/*
 * Shows the raw semicolon-separated tag text kept on GPushActivity, as typed rather than as the
 * split set, or a not-subscribed message when it is null or empty.
 */
package com.belvatro.sdgpushnotificationservice;

import android.view.View;
import android.widget.Toast;

class ShowTagsClickListener implements View.OnClickListener {
    final GPushActivity activity;

    ShowTagsClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getTagText() != null && !activity.getTagText().isEmpty()) {
            Toast.makeText(activity, "当前所设置标签为：" + activity.getTagText(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "当前还未订阅标签。", Toast.LENGTH_LONG).show();
        }
    }
}
