/*
 * Checks that the dialog text is a JSON array, then stores it on GPushActivity and passes it to
 * GPushInterface.setComplexTags; the show and cancel listeners read the stored text.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbelio.pushnotificationservice.GPushInterface;

import org.json.JSONArray;
import org.json.JSONException;

class SetComplexTagsConfirmListener implements DialogInterface.OnClickListener {
    final SetComplexTagsClickListener parent;
    final EditText editText;

    SetComplexTagsConfirmListener(SetComplexTagsClickListener parent, EditText editText) {
        this.parent = parent;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 设置组合标签，核心就是判断输出参数是否是json时候，然后通过GpushInterface.setComplexTags方法，对当前的组合标签进行覆盖处理。
        String tagText = editText.getText().toString();
        try {
            // The parsed array is discarded: parsing only proves the format, and the raw text is
            // what gets stored and sent. An empty box fails here too, because org.json rejects
            // empty input.
            new JSONArray(tagText);
        } catch (JSONException jsonException) {
            Toast.makeText(parent.activity, "json格式错误，请重试", Toast.LENGTH_LONG).show();
            return;
        }
        parent.activity.setComplexTagText(tagText);
        GPushInterface.setComplexTags(parent.activity, parent.activity.getComplexTagText());
        Toast.makeText(parent.activity, "设置组合标签" + parent.activity.getComplexTagText() + "成功", Toast.LENGTH_LONG)
                .show();
    }
}
