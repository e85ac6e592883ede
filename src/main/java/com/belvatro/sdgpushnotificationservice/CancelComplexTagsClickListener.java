/*
 * Clears the combined tags kept on GPushActivity by passing an empty string to
 * GPushInterface.setComplexTags, then nulling the stored text that SetComplexTagsConfirmListener
 * wrote and ShowComplexTagsClickListener reads.
 */
package com.belvatro.sdgpushnotificationservice;

import android.view.View;
import android.widget.Toast;

import com.ralbelio.pushnotificationservice.GPushInterface;

class CancelComplexTagsClickListener implements View.OnClickListener {
    final GPushActivity activity;

    CancelComplexTagsClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 注销组合标签的方式是，传入一个空白字符串，使用GPushInterface.setComplexTags彻底取消当前组合标签。
        if (activity.getComplexTagText() != null && !activity.getComplexTagText().isEmpty()) {
            GPushInterface.setComplexTags(activity, "");
            // The message is built before the text is nulled below, so the toast shows the tags
            // just cleared.
            Toast.makeText(activity, "注销组合标签标签" + activity.getComplexTagText() + "成功", Toast.LENGTH_LONG)
                    .show();
            activity.setComplexTagText(null);
        } else {
            Toast.makeText(activity, "当前还未设置组合标签", Toast.LENGTH_LONG).show();
        }
    }
}
