/*
 * Phone verification page for deletion: the user picks a country code, enters a number, requests
 * an SMS or voice code, then submits number and code to the controller's doCheckDeleSms. SMS
 * sending goes through LoginController.doClickSendSms. On status 0 a countdown disables the send
 * button and shows the remaining seconds; otherwise the error is toasted and the button is reset.
 * The views and the timer are bound again on each show and shared by the listeners, and
 * getPhoneStr joins country code and number for the login controller and the voice dialog.
 */
package com.galmera.gameplus.deleteaccount.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.deleteaccount.DeleAcctController;
import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

public class DeleAcctSendSmsView extends DeleteAcctView {
    private EditText etPhone;
    private EditText etSmsCode;
    private TextView getSmsCode;
    /**
     * Created again on each show; the previous instance is cancelled first so two countdowns never
     * write to the send button at once.
     */
    private CountDownTimer countDownTimer;
    private TextView tvCountryCode;

    @Override
    public void init(Context context, DeleteAccountDialog dialog) {
        super.init(context, dialog);
    }

    @Override
    public void show() {
        super.show();
        deleDialog.replaceShowView("gl_view_writtenoff_send_sms");
        etPhone = deleDialog.findViewById(ResourceFinder.getId(ctx, "et_input_phone"));
        etSmsCode = deleDialog.findViewById(ResourceFinder.getId(ctx, "et_sms_code"));
        getSmsCode = deleDialog.findViewById(ResourceFinder.getId(ctx, "tv_get_sms_code"));
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs for Config.SMS_WAIT_TIME seconds in one-second ticks; each tick shows whole seconds
        // by integer division, so 4500 ms remaining displays "4 '".
        countDownTimer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                getSmsCode.setText(millisUntilFinished / 1000 + " '");
            }

            @Override
            public void onFinish() {
                // When time runs out, the button is enabled again and gets its original label
                // back.
                getSmsCode.setEnabled(true);
                getSmsCode.setText(ResourceFinder.getString(ctx, "gl_get_ver_code"));
            }
        };

        Window window = deleDialog.getWindow();
        if (window != null) {
            // 允许输入框弹出软键盘
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        tvCountryCode = (TextView) deleDialog.findViewById(ResourceFinder.getId(ctx, "tv_country_code"));
        // Starts from the code PhoneStrUtil returns for an empty argument.
        tvCountryCode.setText(PhoneStrUtil.getPhoneCountryCode(""));

        deleDialog.findViewById(ResourceFinder.getId(ctx, "view_country_code")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // A new picker opens on each tap; a selection that passes the StringUtils.isNull
                // check replaces the displayed code.
                CountryCodeDialog countryCodeDlg = new CountryCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), new GetDataCallback() {
                    @Override
                    public void callback(int code, String result, String data) {
                        //选择后回调函数
                        if (tvCountryCode != null && !StringUtils.isNull(data)) {
                            tvCountryCode.setText(data);
                        }
                    }
                });
                countryCodeDlg.show();
            }
        });

        getSmsCode.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                String inputPhone = etPhone.getText().toString().trim();
                // An empty number only shows a prompt and stops before any format check or
                // request.
                if (inputPhone.length() == 0) {
                    ToastUtil.showMessage(ctx, ResourceFinder.getString(ctx, "gl_input_phone"));
                    return;
                }
                // The number is split on '#' for the format check; only when PhoneStrUtil reports
                // no format error is the hyphenated string stored on LoginController and the SMS
                // requested.
                if (!PhoneStrUtil.isPhoneFormatWrong(ctx, tvCountryCode.getText().toString(), etPhone.getText().toString().trim().split("#"))) {
                    LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                    // The number sent is built by PhoneStrUtil.getPhoneStr from the country code
                    // and trimmed input, which is separate from the hyphenated form stored above.
                    LoginController.getInstance().doClickSendSms(DeleAcctSendSmsView.this, ctx, PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), inputPhone), "7", false, new ErrorCallback() {
                        @Override
                        public void callback(int statusCode, String errorMessage) {
                            // Status 0 starts the countdown; any other status resets the button so
                            // the user can retry.
                            if (statusCode == 0) {
                                startCountDownTimer();
                            } else {
                                ToastUtil.showMessage(ctx, errorMessage);
                                getSmsCode.setEnabled(true);
                                getSmsCode.setText(ResourceFinder.getString(ctx, "gl_get_ver_code"));
                            }
                        }
                    });
                }
            }
        });

        // Built once per show with the phone string at that moment, so the click handler updates
        // it through setPhoneNumber before showing it.
        final VoiceCodeDialog dlg = new VoiceCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), null, getPhoneStr(), "7");
        deleDialog.findViewById(ResourceFinder.getId(ctx, "tv_get_voice_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    ToastUtil.showMessage(ctx, "请输入手机号码");
                } else {
                    // The same split-and-format check as the SMS path guards the voice dialog.
                    if (!PhoneStrUtil.isPhoneFormatWrong(ctx, tvCountryCode.getText().toString(), etPhone.getText().toString().trim().split("#"))) {
                        dlg.setPhoneNumber(getPhoneStr());
                        LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                        dlg.show();
                    }
                }
            }
        });

        TextView nextBt = deleDialog.findViewById(ResourceFinder.getId(ctx, "tv_next_step"));
        nextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits only the trimmed local number without the country code, along with the
                // entered code and the same "7" argument used for sending.
                DeleAcctController.getInstance().doCheckDeleSms(DeleAcctSendSmsView.this, ctx, etPhone.getText().toString().trim(), etSmsCode.getText().toString().trim(), "7", new ErrorCallback() {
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
                // The timer is cancelled before closing so it stops updating the label once the
                // page is gone.
                countDownTimer.cancel();
                DeleAcctController.getInstance().doClose();
            }
        });

        UIKit.initHint(deleDialog, etPhone, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        UIKit.initHint(deleDialog, etSmsCode, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        BtnBgHelper.setBtnBg(etPhone, etSmsCode, nextBt);
    }

    //开始倒计时
    private void startCountDownTimer() {
        // Disabling first keeps the send button inactive until onFinish enables it again.
        getSmsCode.setEnabled(false);
        countDownTimer.start();
    }

    private String getPhoneStr() {
        // Joins code and number with a hyphen, e.g. "+1" and "234" give "+1-234"; trim affects
        // only the ends of the joined string.
        return (tvCountryCode.getText() + "-" + etPhone.getText()).trim();
    }

    @Override
    public void onClickAndroidBack() {

    }
}
