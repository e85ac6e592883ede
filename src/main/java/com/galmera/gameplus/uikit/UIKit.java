package com.galmera.gameplus.uikit;

import android.app.Dialog;
import android.util.TypedValue;
import android.widget.EditText;

public class UIKit {

    /** Colours the field's hint with the colour the dialog's theme gives attrId. */
    public static void initHint(Dialog dialog, EditText editText, int attrId) {
        TypedValue value = new TypedValue();
        if (editText != null && attrId != 0 && dialog.getContext().getTheme().resolveAttribute(attrId, value, true)) {
            editText.setHintTextColor(value.data);
        }
    }
}
