/*
 * Provides a LoginView page that collects a real name and an ID number and binds a phone verified
 * by SMS code. show() calls super.show(), swaps the login dialog's content to its layout, then
 * looks up views and attaches listeners. Confirm passes all four trimmed inputs to
 * LoginController.doThirdFillRealBindPHone. The SMS button validates the number, stores the
 * "code-number" string on LoginController, requests a code with type "5" and starts a countdown
 * when the result is 0. Back navigation goes through LoginController.doBack only when hasBack is
 * set.
 */
package com.galmera.gameplus.login.ui;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FillRealBindPhoneInfoView extends LoginView {
    private EditText realNameEt;
    private EditText idEt;
    private EditText phone;
    private EditText code;
    private TextView getSmsCode;
    /**
     * Rebuilt on every show; a timer from an earlier show is cancelled first.
     */
    private CountDownTimer countDownTimer;
    /**
     * Controls both the on-screen back icon's visibility and whether the hardware back key does
     * anything.
     */
    private boolean hasBack = false;
    private TextView tvCountryCode;

    public FillRealBindPhoneInfoView(boolean force, boolean hasBack) {
        // Only hasBack is kept from the constructor arguments.
        this.hasBack = hasBack;
    }

    @Override
    public String getPageName() {
        return "实名认证加绑定手机页面";
    }

    @Override
    public void onClickAndroidBack() {
        // With hasBack false, the hardware back key does nothing on this page.
        if (hasBack)
            LoginController.getInstance().doBack();
    }

    @Override
    public void show() {
        super.show();
        // Must come first, because every findViewById below searches the layout it installs.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_realname_bind"));
        View backView = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back"));
        backView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });
        // INVISIBLE keeps the icon's space. The click listener is attached whether or not the icon
        // is shown.
        backView.setVisibility(hasBack ? View.VISIBLE : View.INVISIBLE);

        View ivClose = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close"));
        ivClose.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });

        realNameEt = loginDialog.findViewById(ResourceFinder.getId(ctx, "et_fill_real_name"));
        idEt = loginDialog.findViewById(ResourceFinder.getId(ctx, "et_fill_id"));
        UIKit.initHint(loginDialog, realNameEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        UIKit.initHint(loginDialog, idEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        TextView confirmTv = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_confirm_real_name"));
        BtnBgHelper.setBtnBg(idEt, realNameEt, confirmTv);
        View iconView = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_fill_name_toast"));
        iconView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                CommonDialog.Builder builder = new CommonDialog.Builder(ctx);
                // The explanation text comes from Config.SERVER_REAL_INFO_TIP, and the single
                // confirm button cancels the popup.
                builder.setDescribe0(Config.SERVER_REAL_INFO_TIP)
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
                // The inputs are read when the button is clicked. By then this method has already
                // assigned phone and code further down.
                LoginController.getInstance().doThirdFillRealBindPHone(FillRealBindPhoneInfoView.this, ctx, realNameEt.getText().toString().trim(), idEt.getText().toString().trim(), phone.getText().toString().trim(), code.getText().toString().trim(), new ErrorCallback() {
                    @Override
                    public void callback(int code, String msg) {

                    }
                });
            }
        });
        // Cancelling the previous timer prevents two countdowns from writing to the button when
        // the page is shown again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 42750 ms left shows as "42 '".
                getSmsCode.setText(millisUntilFinished / 1000 + " '");
            }

            @Override
            public void onFinish() {
                getSmsCode.setEnabled(true);
                getSmsCode.setText(ResourceFinder.getString(ctx, "gl_get_ver_code"));
            }
        };
        getSmsCode = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_get_sms_code"));
        // Uses a plain OnClickListener, so unlike the other buttons here it has no fast-click
        // guard.
        getSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pStr = phone.getText().toString().trim();
                if (pStr.length() == 0) {
                    ToastUtil.showMessage(ctx, ResourceFinder.getString(ctx, "gl_input_phone"));
                    return;
                }
                // The trimmed input is split on "#" and checked against the selected country code.
                // A wrong format ends the click without a request.
                if (PhoneStrUtil.isPhoneFormatWrong(ctx, tvCountryCode.getText().toString(),
                        phone.getText().toString().trim().split("#"))) {
                    return;
                }
                LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                // The request goes through loginDialog with the country code joined to the trimmed
                // number. "5" is passed through unchanged.
                LoginController.getInstance().doClickSendSms(loginDialog, ctx,
                        PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), pStr),
                        "5", false, new ErrorCallback() {
                            @Override
                            public void callback(int code, String msg) {
                                // Code 0 disables the button and starts the countdown. Any other
                                // code shows the message and restores the button for a retry.
                                if (code == 0) {
                                    startCountDownTimer();
                                } else {
                                    ToastUtil.showMessage(ctx, msg);
                                    getSmsCode.setEnabled(true);
                                    getSmsCode.setText(ResourceFinder.getString(ctx, "gl_get_ver_code"));
                                }
                            }
                        });
            }
        });
        // Looked up after the SMS listener is attached; that listener only reads these fields when
        // clicked.
        phone = loginDialog.findViewById(ResourceFinder.getId(ctx, "et_input_phone"));
        code = loginDialog.findViewById(ResourceFinder.getId(ctx, "et_sms_code"));
        UIKit.initHint(loginDialog, phone, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        UIKit.initHint(loginDialog, code, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        tvCountryCode = loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_country_code"));
        View ll_country_code = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_country_code"));
        // A non-empty picker result replaces the shown country code. A null or empty result keeps
        // the previous one.
        ll_country_code.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                new CountryCodeDialog(ctx,
                        ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), new GetDataCallback() {
                    @Override
                    public void callback(int stateCode, String msg, String result) {
                        if (tvCountryCode != null) {
                            if (!StringUtils.isNull(result)) {
                                tvCountryCode.setText(result);
                            }
                        }
                    }
                }).show();
            }
        });
        List<EditText> editTexts = new ArrayList<>();
        editTexts.add(phone);
        editTexts.add(code);
        editTexts.add(realNameEt);
        editTexts.add(idEt);
        BtnBgHelper.setBtnBg(editTexts, confirmTv);
    }

    private String getPhoneStr() {
        // For country code text "+1" and input "5551234", this returns "+1-5551234". Only outer
        // whitespace is trimmed.
        return (tvCountryCode.getText() + "-" + phone.getText()).trim();
    }

    private void startCountDownTimer() {
        // The button is disabled before the timer starts, and the timer's onFinish re-enables it.
        getSmsCode.setEnabled(false);
        countDownTimer.start();
    }
}
