/*
 * Provides the forgot-password page: the phone number is prefilled, the player requests an SMS or
 * voice code, types the code and a new password, and submits through
 * LoginController.doResetPwdLogin. The constructor splits the incoming "code-number" string into
 * countryStr and the local number. show builds the UI and must follow the inherited init, which
 * supplies ctx and loginDialog. countryStr is shared by the SMS, voice-code and country-picker
 * handlers, and the picker updates both it and the country label.
 */
package com.galmera.gameplus.login.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号登录之忘记密码认证页
 */

public class ResetPasswordInputViewNew extends LoginView {
    private TextView countryCodeTv, getSmsCodeTv, getVoiceCodeTv, enterGameTv;
    /**
     * countryStr holds the country code prefix; phoneNumberStr is only the initial value put into
     * the phone field.
     */
    private String countryStr, phoneNumberStr;
    private EditText phoneNumberEt, inputSmsCodeEt, inputPsdEt;
    private VoiceCodeDialog dlg;
    /**
     * Defaults to the simple class name, but the constructor always overwrites it with the
     * caller's value.
     */
    private String pageName = this.getClass().getSimpleName();

    /**
     * @param phoneNumberStr 带"-"的手机号
     */
    public ResetPasswordInputViewNew(String phoneNumberStr, String pageName) {
        this.pageName = pageName;
        // The hyphenated input is split by PhoneStrUtil into the code prefix and the number that
        // follows it.
        countryStr = PhoneStrUtil.getPhoneCountryCode(phoneNumberStr);
        this.phoneNumberStr = PhoneStrUtil.getPhoneNum(phoneNumberStr);
    }

    @Override
    public void onClickAndroidBack() {
        LoginController.getInstance().doBack();
    }

    @Override
    public void show() {

        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_reset_password"));
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doBack();
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doClose();
            }
        });
        inputSmsCodeEt = loginDialog.findViewById(ResourceFinder.getId(ctx, "et_reset_psd_sms_code"));
        getSmsCodeTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_get_sms_code"));
        getSmsCodeTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                // The request number is built as countryStr, "-", then the current phone field
                // text, so edits made to the field are used. A callback code of 0 means success
                // and starts the countdown.
                LoginController.getInstance().doClickSendSms(ResetPasswordInputViewNew.this, ctx, countryStr + "-" + phoneNumberEt.getText(), "2", false, new ErrorCallback() {
                    @Override
                    public void callback(int code, String message) {
                        if (code == 0) {
                            startCountDownTimer();
                            // The toast shows only the part of the phone text before the first
                            // '#'.
                            MySpannableString msp = new MySpannableString("已发送短信至\n" + phoneNumberEt.getText().toString().split("#")[0]);
                            msp.setFontStyle(ctx, ResourceFinder.getStyleId(ctx, "gl_bt_assistant_light"), phoneNumberEt.getText().toString());
                            ToastUtil.showMessage(ctx, msp.toString());
                        } else {
                            ToastUtil.showMessage(ctx, message);
                            // On failure the button label is restored and the button re-enabled so
                            // the player can retry at once.
                            getSmsCodeTv.setEnabled(true);
                            getSmsCodeTv.setText(ResourceFinder.getString(ctx, "gl_get_ver_code"));
                        }
                    }
                });
            }
        });
        countryCodeTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_country_code"));
        phoneNumberEt = loginDialog.findViewById(ResourceFinder.getId(ctx, "et_reset_psd_input_phone"));
        TextView tvpageName = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_pagename"));
        tvpageName.setText(pageName);
        countryCodeTv.setText(countryStr);
        phoneNumberEt.setText(phoneNumberStr);
        inputPsdEt = loginDialog.findViewById(ResourceFinder.getId(ctx, "et_reset_psd_input_psd"));
        enterGameTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_enter_game"));
        List<EditText> etList = new ArrayList<>();
        etList.add(phoneNumberEt);
        etList.add(inputSmsCodeEt);
        etList.add(inputPsdEt);
        // BtnBgHelper is given the three input fields along with the enter button.
        BtnBgHelper.setBtnBg(etList, enterGameTv);
        UIKit.initHint(loginDialog, inputPsdEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        enterGameTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                // Submission takes the code from the country label rather than countryStr; the
                // picker sets both together. The SMS code and password are trimmed, but the phone
                // text is not.
                LoginController.getInstance().doResetPwdLogin(ResetPasswordInputViewNew.this, ctx, countryCodeTv.getText().toString() + "-" + phoneNumberEt.getText().toString(), inputSmsCodeEt.getText().toString().trim(), inputPsdEt.getText().toString().trim());
            }
        });
        getVoiceCodeTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_get_voice_code"));
        // The dialog is created with the phone number as it stands at show time; the click handler
        // resets the number before each show so later edits are picked up.
        dlg = new VoiceCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), loginDialog, countryStr + "-" + phoneNumberEt.getText(), "2");
        getVoiceCodeTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                dlg.setPhoneNumber(countryStr + "-" + phoneNumberEt.getText().toString().trim());
                LoginController.getInstance().setInputPhoneStr(countryStr + "-" + phoneNumberEt.getText().toString().trim());
                dlg.show();
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "view_country_code")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(final View view) {
                new CountryCodeDialog(ctx,
                        ResourceFinder.getStyleId(ctx, "gl_app_theme_light"),
                        new GetDataCallback() {
                            @Override
                            public void callback(int min, String s, String number) {
                                // A null or empty pick leaves the current country code unchanged.
                                if (countryCodeTv != null && !StringUtils.isNull(number)) {
                                    countryCodeTv.setText(number);
                                    countryStr = number;
                                }
                            }
                        })
                        .show();
            }
        });

    }

    private void startCountDownTimer() {
        getSmsCodeTv.setEnabled(false);
        // Counts down Config.SMS_WAIT_TIME seconds with a tick each second, labelling the button
        // with the whole seconds left. If the value is 60, the timer runs 60000 ms. The button
        // stays disabled until onFinish restores it.
        new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                getSmsCodeTv.setText((millisUntilFinished / 1000) + " '");
            }

            public void onFinish() {
                getSmsCodeTv.setEnabled(true);
                getSmsCodeTv.setText(ResourceFinder.getString(ctx, "gl_get_ver_code"));
            }
        }.start();
    }

    @Override
    public String getPageName() {
        // Returns the name passed to the constructor, which is also shown in the page title view.
        return pageName;
    }
}
