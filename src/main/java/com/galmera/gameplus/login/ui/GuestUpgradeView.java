/*
 * Shows the phone the guest is joining and an editable account description, then sends both to
 * doClickConfirmAccDesc. Back and close go to doBack and doClose.
 */
package com.galmera.gameplus.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ResourceFinder;

/**
 * 游客绑定页 (pages 201, 202): the guest becomes a sub-account of the phone's account; the player
 * names it here.
 */
public class GuestUpgradeView extends LoginView {
    private final String phone;
    private final String accDesc;

    /**
     * phone is only displayed; accDesc prefills the description field, which the player may edit.
     */
    public GuestUpgradeView(String phone, String accDesc) {
        this.phone = phone;
        this.accDesc = accDesc;
    }

    @Override
    public void show() {
        super.show();
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_guest_upgrade"));
        SmsLoginView.find(loginDialog, "iv_back").setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });
        SmsLoginView.find(loginDialog, "iv_close").setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        ((TextView) SmsLoginView.find(loginDialog, "tv_phone")).setText(phone);
        final EditText descEt = SmsLoginView.find(loginDialog, "et_acc_desc");
        descEt.setText(accDesc);
        TextView confirmTv = SmsLoginView.find(loginDialog, "tv_confirm");
        UIKit.initHint(loginDialog, descEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        // BtnBgHelper ties the confirm button's look to the description field.
        BtnBgHelper.setBtnBg(descEt, confirmTv);
        confirmTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The phone is passed on unchanged from the constructor, not read back from the
                // screen. Only the description is trimmed, and it is not checked for emptiness
                // here.
                LoginController.getInstance().doClickConfirmAccDesc(GuestUpgradeView.this, ctx, phone, descEt.getText().toString().trim());
            }
        });
    }

    @Override
    public void onClickAndroidBack() {
        // Same as the back icon; unlike the activation and phone-bind pages, this page never
        // refuses back.
        LoginController.getInstance().doBack();
    }

    @Override
    public String getPageName() {
        return "游客绑定页";
    }
}
