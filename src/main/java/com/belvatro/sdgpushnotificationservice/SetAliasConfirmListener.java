/*
 * Applies the alias typed in SetAliasClickListener's dialog: the text is stored on GPushActivity,
 * then sent with null tags through GPushInterface.setAliasAndTags.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbelio.pushnotificationservice.GPushInterface;

class SetAliasConfirmListener implements DialogInterface.OnClickListener {
    /**
     * The parent is kept only to reach its GPushActivity.
     */
    final SetAliasClickListener parent;
    final EditText editText;

    SetAliasConfirmListener(SetAliasClickListener parent, EditText editText) {
        this.parent = parent;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 获取编辑框文本，判空，然后使用GPushInterface.setAliasAndTags方法参数
        String aliasText = editText.getText().toString();
        // Only an empty box is rejected; an alias of blanks only, or one with spaces around it, is
        // stored and sent exactly as typed.
        if (!aliasText.isEmpty()) {
            parent.activity.setAliasText(aliasText);
            GPushInterface.setAliasAndTags(parent.activity, aliasText, null);
            Toast.makeText(parent.activity, "恭喜设置别名" + aliasText + "成功。", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(parent.activity, "当前并未输入别名，请重试。", Toast.LENGTH_LONG).show();
        }
    }
}
