/*
 * Splits the semicolon-separated dialog text into a tag set for GPushInterface.setAliasAndTags
 * with a null alias, and keeps the raw text on GPushActivity for the show and cancel tag
 * listeners.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbelio.pushnotificationservice.GPushInterface;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

class SetTagsConfirmListener implements DialogInterface.OnClickListener {
    final SetTagsClickListener parent;
    final EditText editText;

    SetTagsConfirmListener(SetTagsClickListener parent, EditText editText) {
        this.parent = parent;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 设置标签的流程为：首先抽取编辑框文本，判空，然后把文本按照";"进行分割，得到一个标签数组。
        // 把该数组转换为Set<String> 的视图，方便作为参数进行传递到GPushInterface.setAliasAndTags方法。
        String aliasText = editText.getText().toString();
        if (!aliasText.isEmpty()) {
            // The text is stored raw, so ShowTagsClickListener echoes it as typed.
            parent.activity.setTagText(aliasText);
            // StringTokenizer skips empty pieces and keeps spaces: 'a; b;;a' yields a, ' b', a,
            // which the set reduces to {a, ' b'}, and ';;' yields an empty set.
            StringTokenizer tokenizer = new StringTokenizer(aliasText, ";");
            Set<String> newTagSet = new HashSet<>();
            while (tokenizer.hasMoreElements()) {
                newTagSet.add(tokenizer.nextToken());
            }
            GPushInterface.setAliasAndTags(parent.activity, null, newTagSet);
            Toast.makeText(parent.activity, "恭喜设置标签" + parent.activity.getTagText() + "成功。", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(parent.activity, "当前并未输入标签，请重试。", Toast.LENGTH_LONG).show();
        }
    }
}
