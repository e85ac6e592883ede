/*
 * Holds the context and dialog that the deletion pages draw on; init must run before show, since
 * their show methods use both fields.
 */
package com.galmera.gameplus.deleteaccount.ui;

import android.content.Context;

import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;

public abstract class DeleteAcctView extends BaseView {
    protected Context ctx;
    protected DeleteAccountDialog deleDialog;

    public void init(Context context, DeleteAccountDialog dialog) {
        this.ctx = context;
        this.deleDialog = dialog;
    }

    public abstract void onClickAndroidBack();
}
