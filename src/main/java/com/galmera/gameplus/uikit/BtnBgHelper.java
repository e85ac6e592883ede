/*
 * Ties a button's enabled state to a group of text fields. One shared TextWatcher goes on every
 * field, and after each edit it rechecks all the fields together. The button is enabled only when
 * each field holds non-blank text. The check also runs once at setup, so the button starts in the
 * right state.
 */
package com.galmera.gameplus.uikit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/** A button that is enabled (and drawn so by its state background) only while all its fields hold text. */
public class BtnBgHelper {

    public static void setBtnBg(EditText editText, TextView button) {
        setBtnBg(Arrays.asList(editText), button);
    }

    public static void setBtnBg(EditText first, EditText second, TextView button) {
        setBtnBg(Arrays.asList(first, second), button);
    }

    public static void setBtnBg(final List<EditText> editTexts, final TextView button) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                update(editTexts, button);
            }
        };
        // Because the same watcher is on every field, an edit in any field rechecks the whole
        // list.
        for (EditText et : editTexts) {
            et.addTextChangedListener(watcher);
        }
        // The watcher fires only on later edits, so this first check is what sets the button for
        // fields filled before the call.
        update(editTexts, button);
    }

    private static void update(List<EditText> editTexts, TextView button) {
        boolean filled = true;
        for (EditText et : editTexts) {
            // Text of only whitespace counts as empty: "  " trims to length 0 and disables the
            // button. An empty list leaves filled true, so the button is enabled.
            filled &= et.getText().toString().trim().length() > 0;
        }
        button.setEnabled(filled);
    }
}
