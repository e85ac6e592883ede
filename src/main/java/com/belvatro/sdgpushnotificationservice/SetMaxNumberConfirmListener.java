/*
 * Turns the dialog text into a positive int for GPushInterface.setLatestNotificationNumber; an
 * empty box, unparsable text or a value of zero or less each gets its own toast and sends nothing.
 */
package com.belvatro.sdgpushnotificationservice;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbelio.pushnotificationservice.GPushInterface;

class SetMaxNumberConfirmListener implements DialogInterface.OnClickListener {
    final SetMaxNumberClickListener parent;
    final EditText editText;

    SetMaxNumberConfirmListener(SetMaxNumberClickListener parent, EditText editText) {
        this.parent = parent;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 获取编辑框输入文本，判断该文本非空，直接调用GPushInterface.setLatestNotificationNumber方法设置。
        String maxNumberStr = editText.getText().toString();
        if (!maxNumberStr.isEmpty()) {
            int maxNumber;
            try {
                // parseInt accepts an optional sign but no spaces: '+5' gives 5, while ' 5', '5.0'
                // or '3000000000' (beyond int range) throw and reach the catch.
                maxNumber = Integer.parseInt(maxNumberStr);
            } catch (NumberFormatException e) {
                Toast.makeText(parent.activity, "输入的最大条数无效，请重试。", Toast.LENGTH_LONG).show();
                return;
            }
            if (maxNumber > 0) {
                GPushInterface.setLatestNotificationNumber(parent.activity, maxNumber);
                // The toast echoes the raw text, so '007' is reported as typed even though 7 is
                // sent.
                Toast.makeText(parent.activity, "恭喜设置最大条数" + maxNumberStr + "成功。", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(parent.activity, "最大条数不允许设置为负数或者0。", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(parent.activity, "当前并未输入最大条数的值，请重试。", Toast.LENGTH_LONG).show();
        }
    }
}
