/*
 * Unsubscribes all tags by sending a null alias and an empty tag set to
 * GPushInterface.setAliasAndTags, the same call shape SetTagsConfirmListener uses, then clearing
 * the stored tag text.
 */
package com.belvatro.sdgpushnotificationservice;

import android.view.View;
import android.widget.Toast;

import com.ralbelio.pushnotificationservice.GPushInterface;

import java.util.HashSet;

class CancelTagsClickListener implements View.OnClickListener {
    final GPushActivity activity;

    CancelTagsClickListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 关闭标签、取消订阅标签就是用一个空数组去调用GPushInterface.setAliasAndTags方法。
        if (activity.getTagText() != null && !activity.getTagText().isEmpty()) {
            GPushInterface.setAliasAndTags(activity, null, new HashSet<>());
            // The tag text is read before it is nulled below, so the message names the removed
            // tags.
            Toast.makeText(activity, "恭喜注销标签" + activity.getTagText() + "成功。", Toast.LENGTH_LONG).show();
            activity.setTagText(null);
        } else {
            Toast.makeText(activity, "当前还未订阅标签。", Toast.LENGTH_LONG).show();
        }
    }
}
