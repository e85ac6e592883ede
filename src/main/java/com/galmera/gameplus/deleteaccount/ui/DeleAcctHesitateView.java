/*
 * Last chance before deletion. show swaps in the hesitate layout and fills its tip with
 * Config.ACCT_DELE_PERIOD. The confirm button hands off to the controller's doConfirmDele, while
 * the cancel button and the close icon both call doClose.
 */
package com.galmera.gameplus.deleteaccount.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.deleteaccount.DeleAcctController;
import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;
import com.galmera.gameplus.utils.ResourceFinder;

public class DeleAcctHesitateView extends DeleteAcctView {
    @Override
    public void show() {
        super.show();
        deleDialog.replaceShowView("gl_view_writtenoff_hesitate");
        TextView confirmBtn = deleDialog.findViewById(ResourceFinder.getId(ctx, "tv_confirm_dele"));
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this page and its context to the controller, which drives what happens
                // after confirmation.
                DeleAcctController.getInstance().doConfirmDele(DeleAcctHesitateView.this, ctx, new ErrorCallback() {
                    @Override
                    public void callback(int code, String result) {

                    }
                });
            }
        });
        TextView cancelBtn = deleDialog.findViewById(ResourceFinder.getId(ctx, "tv_cancel_dele"));
        // Cancel and the close icon take the same path, so both simply end the flow.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleAcctController.getInstance().doClose();
            }
        });
        ImageView ivClose = deleDialog.findViewById(ResourceFinder.getId(ctx, "iv_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleAcctController.getInstance().doClose();
            }
        });
        TextView tip1Tv = deleDialog.findViewById(ResourceFinder.getId(ctx, "tv_delete_tip1"));
        // The placeholder in gl_dele_acct_tips3 becomes the period as decimal text, e.g. a period
        // of 15 yields "15".
        tip1Tv.setText(ResourceFinder.getString(ctx, "gl_dele_acct_tips3").replace("时间占位符", "" + Config.ACCT_DELE_PERIOD));
    }

    /**
     * Nothing beyond storing the context and dialog is needed here, since all views are bound in
     * show.
     */
    @Override
    public void init(Context context, DeleteAccountDialog dialog) {
        super.init(context, dialog);
    }

    @Override
    public void onClickAndroidBack() {

    }
}
