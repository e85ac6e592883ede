/*
 * Shows the second step of a password reset, where the user types a new password for a phone
 * number already chosen in the first step. The constructor splits the given phone string into a
 * country code and a local number, and show() fills the layout with them. show() then wires back,
 * close and submit to LoginController. The submit button hands this view, the context and the
 * trimmed password text to the controller.
 */
package com.galmera.gameplus.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;

/**
 * 重置密码第二步输入新密码
 */
public class SetPasswordInputView extends LoginView {

    private TextView countryCodeTv;
    private TextView phoneNumberTv;
    private EditText inputPsdEt;
    private TextView enterGameTv;
    private String pageName;
    private String countryStr;
    private String phoneNumberStr;

    {
        // Runs before any constructor body, so the class name is only a default; the constructor
        // below always replaces it with the name it is given.
        pageName = this.getClass().getSimpleName();
    }

    /**
     * @param phone 电话
     * @param pageName 页面名称
     */
    public SetPasswordInputView(String phone, String pageName) {
        this.pageName = pageName;
        // Both parts are worked out once here, and show() only copies them into the text views.
        countryStr = PhoneStrUtil.getPhoneCountryCode(phone);
        phoneNumberStr = PhoneStrUtil.getPhoneNum(phone);
    }

    @Override
    public void onClickAndroidBack() {
        LoginController.getInstance().doBack();
    }

    @Override
    public void show() {
        // The layout must be shown first, because every findViewById call below looks in the view
        // that this call puts in the dialog.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx,"gl_view_set_password_input"));
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        countryCodeTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_country_code"));
        phoneNumberTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_phone"));
        TextView pageNameTV = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_pagename"));
        pageNameTV.setText(pageName);
        countryCodeTv.setText(countryStr);
        phoneNumberTv.setText(phoneNumberStr);
        inputPsdEt = loginDialog.findViewById(ResourceFinder.getId(ctx, "et_reset_psd_input_psd"));
        enterGameTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_enter_game"));
        // The password field and the enter button are passed to the helper together.
        BtnBgHelper.setBtnBg(inputPsdEt,enterGameTv);
        // 初始化hint
        UIKit.initHint(loginDialog,inputPsdEt,ResourceFinder.getAttrId(ctx,"gl_input_cue"));
        enterGameTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Leading and trailing spaces are removed before the controller sees the password.
                LoginController.getInstance().doSetPassword(SetPasswordInputView.this,ctx,inputPsdEt.getText().toString().trim());
            }
        });
    }

    @Override
    public String getPageName() {
        return pageName;
    }
}
