/*
 * Unsubscribes the alias kept on GPushActivity by sending an empty alias with null tags to
 * GPushInterface.setAliasAndTags, then clearing the stored alias.
 */
package com.belvatro.sdgpushnotificationservice;

import android.view.View;
import android.widget.Toast;

import com.ralbelio.pushnotificationservice.GPushInterface;

class CancelAliasClickListener implements View.OnClickListener {
    final GPushActivity activity;

    CancelAliasClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 用户注销别名，使用GPushInterface.setAliasAndTags方法，并传递空别名空标签。
        if (activity.getAliasText() != null && !activity.getAliasText().isEmpty()) {
            GPushInterface.setAliasAndTags(activity, "", null);
            // The toast reads the alias before the next line nulls it, so it names the alias just
            // removed.
            Toast.makeText(activity, "恭喜注销别名" + activity.getAliasText() + "成功。", Toast.LENGTH_LONG).show();
            activity.setAliasText(null);
        } else {
            Toast.makeText(activity, "当前还未订阅别名。", Toast.LENGTH_LONG).show();
        }
    }
}
