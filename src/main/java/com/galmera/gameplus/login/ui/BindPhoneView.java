/*
 * Reuses the shared phone input with the given mobile prefilled, then routes bind to
 * doThirdBindPhone, skip to doCloseView and close to doClose. Both preference values are read each
 * time show runs, so values changed since the last showing take effect.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;

/**
 * 绑定手机页 (page 115): a third-party account binds a phone (SMS type "5"). It can be skipped
 * when the login allowed it (KEY_LOGIN_SKIP_BIND 1); the skip says for how many days
 * (KEY_THIRD_BIND_PHONE_REFUSE_DAYS) the page stays away.
 */
public class BindPhoneView extends LoginView {
    /**
     * Passed straight to initPhoneInput, which splits it into the country code and the number.
     */
    private final String mobile;

    public BindPhoneView(Activity act, String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void show() {
        super.show();
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_bind_phone"));
        SmsLoginView.initPhoneInput(ctx, loginDialog, "5", mobile);
        SmsLoginView.find(loginDialog, "iv_close").setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        TextView skipTv = SmsLoginView.find(loginDialog, "tv_skip");
        int days = SharedPreferencesUtil.getSharedPreferencesValue(ctx, "KEY_THIRD_BIND_PHONE_REFUSE_DAYS", 0);
        // With 0 or no stored value the label is plain; with 7 it reads 暂不绑定（7天内不再提示）.
        skipTv.setText(days > 0 ? "暂不绑定（" + days + "天内不再提示）" : "暂不绑定");
        // Only the exact stored value 1 shows the skip; the default 0, or any other value, hides
        // it.
        skipTv.setVisibility(SharedPreferencesUtil.getSharedPreferencesValue(ctx, "KEY_LOGIN_SKIP_BIND", 0) == 1 ? View.VISIBLE : View.GONE);
        skipTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Skipping calls doCloseView, a different controller path from the close icon's
                // doClose.
                LoginController.getInstance().doCloseView();
            }
        });
        TextView bindTv = SmsLoginView.find(loginDialog, "tv_bind");
        BtnBgHelper.setBtnBg((EditText) SmsLoginView.find(loginDialog, "et_input_phone"), (EditText) SmsLoginView.find(loginDialog, "et_sms_code"), bindTv);
        bindTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // A number that fails checkPhone sends nothing; the SMS code is passed on
                // unchecked, even when empty.
                if (SmsLoginView.checkPhone(ctx, loginDialog)) {
                    LoginController.getInstance().doThirdBindPhone(BindPhoneView.this, ctx, SmsLoginView.getPhone(loginDialog),
                            SmsLoginView.text(loginDialog, "et_sms_code"), null);
                }
            }
        });
    }

    /**
     * Back does nothing here, so close, skip and bind are the only ways off the page.
     */
    @Override
    public void onClickAndroidBack() {
    }

    @Override
    public String getPageName() {
        return "绑定手机页";
    }
}
