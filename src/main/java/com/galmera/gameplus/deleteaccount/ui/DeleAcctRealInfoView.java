/*
 * Page that collects the user's real name and ID number. show swaps in the fill_realinfo layout
 * and binds both inputs. The next button passes the trimmed values to the controller's
 * doCheckRealInfo, and the close icon calls doClose.
 */
package com.galmera.gameplus.deleteaccount.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.deleteaccount.DeleAcctController;
import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ResourceFinder;

public class DeleAcctRealInfoView extends DeleteAcctView {

    /**
     * Rebound on every show; the next-button listener reads them only at click time, so binding
     * them after the listener is set is enough.
     */
    private EditText realNameEt;
    private EditText idEt;

    @Override
    public void init(Context context, DeleteAccountDialog dialog) {
        super.init(context, dialog);
    }

    @Override
    public void show() {
        super.show();
        deleDialog.replaceShowView("gl_view_writtenoff_fill_realinfo");
        TextView nextBt = deleDialog.findViewById(ResourceFinder.getId(ctx, "tv_next_step"));
        nextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed before they are sent, so surrounding spaces never reach the
                // check; empty fields are passed on as empty strings.
                DeleAcctController.getInstance().doCheckRealInfo(DeleAcctRealInfoView.this, ctx, realNameEt.getText().toString().trim(), idEt.getText().toString().trim(), new ErrorCallback() {
                    @Override
                    public void callback(int code, String result) {

                    }
                });
            }
        });
        ImageView ivClose = deleDialog.findViewById(ResourceFinder.getId(ctx, "iv_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleAcctController.getInstance().doClose();
            }
        });
        realNameEt = deleDialog.findViewById(ResourceFinder.getId(ctx, "et_fill_real_name"));
        idEt = deleDialog.findViewById(ResourceFinder.getId(ctx, "et_fill_id"));
        // Both inputs get their hint styling from the gl_input_cue theme attribute.
        UIKit.initHint(deleDialog, realNameEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        UIKit.initHint(deleDialog, idEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        // Must run after the two fields are found above, since it receives their references
        // together with the next button.
        BtnBgHelper.setBtnBg(idEt, realNameEt, nextBt);
    }

    @Override
    public void onClickAndroidBack() {

    }
}
