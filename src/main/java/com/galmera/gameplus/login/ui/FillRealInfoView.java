/*
 * Provides a LoginView page that collects a real name and an ID number and submits them through
 * LoginController.doFillRealInfo. The constructor flags shape the page: force hides the cancel
 * button, hasBack enables back navigation, and forpay hides the back icon even when hasBack is
 * true. It also passes the forpay flag to the controller. A non-empty notification replaces the
 * layout's tip text.
 */
package com.galmera.gameplus.login.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;

public class FillRealInfoView extends LoginView {
    private boolean force;
    private boolean hasBack = false;
    private boolean forpay = false;
    private EditText realNameEt;
    private EditText idEt;
    /**
     * When StringUtils.isEmpty reports this empty, the tip text from the layout stays.
     */
    private String mRealInfoNotification = "";

    public FillRealInfoView(boolean force, boolean hasBack, boolean forpay, String mRealInfoNotification) {
        this.force = force;
        this.hasBack = hasBack;
        this.forpay = forpay;
        this.mRealInfoNotification = mRealInfoNotification;
    }

    @Override
    public String getPageName() {
        return "实名认证页面";
    }

    @Override
    public void onClickAndroidBack() {
        // Hardware back depends only on hasBack. With forpay and hasBack both true, the icon is
        // hidden but the back key still calls doBack.
        if (hasBack)
            LoginController.getInstance().doBack();
    }

    @Override
    public void show() {
        super.show();
        // Must come first, because the lookups below search the layout it installs.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_fill_real_name"));
        TextView tvRealTip = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_real_tip"));
        if (!StringUtils.isEmpty(mRealInfoNotification)) {
            tvRealTip.setText(mRealInfoNotification);
        }
        View backView = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back"));
        backView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });
        // hasBack true and forpay false shows the icon. If forpay is true, or hasBack is false,
        // the icon is INVISIBLE.
        backView.setVisibility(forpay || !hasBack ? View.INVISIBLE : View.VISIBLE);

        View ivClose = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close"));
        ivClose.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        TextView cancelTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_cancel_real_name"));
        // GONE removes the cancel button and its space when entry is forced. Otherwise a tap calls
        // doClickCancelFillRealInfo.
        cancelTv.setVisibility(force ? View.GONE : View.VISIBLE);
        cancelTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClickCancelFillRealInfo();
            }
        });
        realNameEt = loginDialog.findViewById(ResourceFinder.getId(ctx, "et_fill_real_name"));
        idEt = loginDialog.findViewById(ResourceFinder.getId(ctx, "et_fill_id"));
        UIKit.initHint(loginDialog, realNameEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        UIKit.initHint(loginDialog, idEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        TextView confirmTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_confirm_real_name"));
        // Links the ID and name inputs to the confirm button through BtnBgHelper.
        BtnBgHelper.setBtnBg(idEt, realNameEt, confirmTv);
        View iconView = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_fill_name_toast"));
        iconView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                CommonDialog.Builder builder = new CommonDialog.Builder(ctx);
                // The popup shows two fixed lines of text, and its confirm button cancels it.
                builder.setDescribe1("您的身份证信息仅用于实名补填，我们不会将此信息用于其他任何场景。")
                        .setDescribe2("*海外用户请联系客服。")
                        .setConfirmStr("我知道了")
                        .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                dialog.cancel();
                            }
                        })
                        .create().show();
            }
        });
        confirmTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The inputs are trimmed and read at click time, and forpay is forwarded so the
                // controller gets the flag set at construction.
                LoginController.getInstance().doFillRealInfo(FillRealInfoView.this, ctx, realNameEt.getText().toString().trim(), idEt.getText().toString().trim(), forpay, new ErrorCallback() {
                    @Override
                    public void callback(int code, String msg) {

                    }
                });
            }
        });
    }
}
