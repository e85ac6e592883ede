/*
 * Reports the alias stored on GPushActivity in a toast, or that none is set when it is null or
 * empty; SetAliasConfirmListener writes that value and CancelAliasClickListener nulls it.
 */
package com.belvatro.sdgpushnotificationservice;

import android.view.View;
import android.widget.Toast;

class ShowAliasClickListener implements View.OnClickListener {
    final GPushActivity activity;

    ShowAliasClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 用户展示别名，如果已经保存有别名，则在此处提示用户即可。
        if (activity.getAliasText() != null && !activity.getAliasText().isEmpty()) {
            Toast.makeText(activity, "当前所设置别名为：" + activity.getAliasText(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "当前还未订阅别名。", Toast.LENGTH_LONG).show();
        }
    }
}
