/*
 * Serves two steps of account deletion from one class, chosen by enableBack. With enableBack false
 * it is the conditions page: the checkbox gates the check button, which advances to
 * DELE_AGREEMENT_VIEW. With enableBack true it is the agreement page: init prepares tip text with
 * a clickable, highlighted agreement title, and show adds a back arrow to DELE_CONDITION_VIEW,
 * rewrites the page texts and advances to DELE_REAL_INFO_VIEW. Navigation and closing all go
 * through the DeleAcctController singleton.
 */
package com.galmera.gameplus.deleteaccount.ui;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.deleteaccount.DeleAcctController;
import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;

public class DeleAcctAgreementView extends DeleteAcctView {
    // 是否从上一页进入
    private final boolean enableBack;
    /**
     * Looked up again on every show after the layout is swapped in, and read later by the check
     * button's click listener.
     */
    private CheckBox agreementCb;
    /**
     * Built only in init when enableBack is true; show reads it only in that same case.
     */
    private MySpannableString deleAgreementSpan;

    public DeleAcctAgreementView(boolean enableBack) {
        this.enableBack = enableBack;
    }

    @Override
    public void init(Context context, DeleteAccountDialog dialog) {
        super.init(context, dialog);
        // The clickable, coloured agreement text is only needed for the agreement variant, so the
        // conditions variant skips building it.
        if (enableBack) {
            deleAgreementSpan = new MySpannableString(ResourceFinder.getString(ctx, "gl_dele_acct_tips2"));
            // Each click on the agreement title creates a new light-themed AgreementDialog that
            // loads Config.ACCOUNT_DELETE_AGREE_URL.
            deleAgreementSpan.setTextClick("《盛趣游戏通行证账号注销协议》", new MySpannableString.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AgreementDialog mPrivacyDialog = new AgreementDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));
                    mPrivacyDialog.setContentUrl(Config.ACCOUNT_DELETE_AGREE_URL);
                    mPrivacyDialog.show();
                }
            });
            // Colours the same title literal with the gl_important_color resource.
            deleAgreementSpan.setTextStyle(ColorHelper.getColor(ctx, ResourceFinder.getColorId(ctx, "gl_important_color")), new String[] {"《盛趣游戏通行证账号注销协议》"});
        }
    }

    @Override
    public void show() {
        super.show();
        // Both variants use the condition layout; the agreement variant then overwrites its title,
        // tip and checkbox text below.
        deleDialog.replaceShowView("gl_view_writtenoff_condition");
        agreementCb = deleDialog.findViewById(ResourceFinder.getId(ctx, "cb_dele_agreement"));
        // Only the agreement variant shows the back arrow and replaces the condition texts with
        // agreement texts.
        if (enableBack) {
            ImageView ivBack = deleDialog.findViewById(ResourceFinder.getId(ctx, "iv_back"));
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 返回上一页
                    DeleAcctController.getInstance().showPageView(DeleteAccountDialog.DELE_CONDITION_VIEW);
                }
            });
            TextView tipTitleTv = deleDialog.findViewById(ResourceFinder.getId(ctx, "tv_delete_tiptitle"));
            tipTitleTv.setText(ResourceFinder.getString(ctx, "gl_dele_acct_agreement"));
            TextView tip1Tv = deleDialog.findViewById(ResourceFinder.getId(ctx, "tv_delete_tip1"));
            tip1Tv.setText(deleAgreementSpan);
            // LinkMovementMethod is needed for the clickable span in the tip to receive taps.
            tip1Tv.setMovementMethod(LinkMovementMethod.getInstance());
            TextView chkTv = deleDialog.findViewById(ResourceFinder.getId(ctx, "tv_dele_check_txt1"));
            chkTv.setText(ResourceFinder.getString(ctx, "gl_dele_acct_checktxt2"));
        }
        TextView btCheck = deleDialog.findViewById(ResourceFinder.getId(ctx, "tv_check"));
        btCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked: the conditions page goes to DELE_AGREEMENT_VIEW and the agreement page
                // goes to DELE_REAL_INFO_VIEW; unchecked: a toast asks the user to tick the
                // agreement or conditions box.
                if (agreementCb.isChecked()) {
                    // 跳转到下一页
                    DeleAcctController.getInstance().showPageView(enableBack ? DeleteAccountDialog.DELE_REAL_INFO_VIEW : DeleteAccountDialog.DELE_AGREEMENT_VIEW);
                } else {
                    Toast.makeText(ctx, enableBack ? "请先阅读并勾选已阅读确认上述协议" : "请先阅读并勾选已阅读确认上述条件", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageView ivClose = deleDialog.findViewById(ResourceFinder.getId(ctx, "iv_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to the controller.
                DeleAcctController.getInstance().doClose();
            }
        });
        // The button starts enabled only if the box is already checked, then follows every
        // checked-state change.
        btCheck.setEnabled(agreementCb.isChecked());
        agreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btCheck.setEnabled(isChecked);
            }
        });
    }

    @Override
    public void onClickAndroidBack() {

    }
}
