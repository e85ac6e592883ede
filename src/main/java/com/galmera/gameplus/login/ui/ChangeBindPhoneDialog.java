/*
 * Shows a modal dialog for changing the phone number bound to a third-party account. The user
 * picks a country code, types a number, gets a verification code by SMS or by voice, and confirms.
 * onCreate inflates the layout before init, because init looks up views in it, builds the
 * countdown timer and the voice-code dialog, and routes clicks to onClick. Both code requests
 * first validate the number and store the "code-number" string on the LoginController singleton.
 * The result reaches the ResultCallback as 0 on success, 4 on server failure or 5 on close.
 * Neither the back key nor an outside touch dismisses the dialog.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.FastClickChecker;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeBindPhoneDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "ChangeBindPhoneDialog";
    /**
     * Shared by every onClick branch, so a tap that comes too soon after the previous one is
     * dropped before any id is compared.
     */
    private FastClickChecker checker = new FastClickChecker();
    private Activity act;
    /**
     * Created once in init; its phone number is refreshed with setPhoneNumber before each show,
     * because the value given at construction is read before the user has typed anything.
     */
    private VoiceCodeDialog dlg;
    /**
     * Receives the final outcome: 0 after a successful change, 4 when the server rejects it, 5
     * when the user closes.
     */
    private ResultCallback callback;
    private TextView getSmsCode;
    private EditText phone;
    private EditText code;
    /**
     * Built in init and started only when an SMS request reports code 0.
     */
    private CountDownTimer countDownTimer;
    private TextView tvCountryCode;
    /**
     * Resolved by resource name in the constructor so onCreate can inflate it.
     */
    protected int initLayoutId;

    /**
     * Looks resources up by name through ResourceFinder. Outside taps are disabled so the dialog
     * ends only through the close icon or a successful bind.
     */
    public ChangeBindPhoneDialog(Activity act, int themeResId, ResultCallback ResultCallback) {
        super(act, themeResId);
        this.act = act;
        this.callback = ResultCallback;
        setOwnerActivity(act);
        initLayoutId = ResourceFinder.getLayoutId(act, "gl_view_bind_phone");
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, whose findViewById calls search this inflated layout and would
        // return null without it.
        setContentView(initLayoutId);
        init();
    }

    public void init() {
        // Runs for Config.SMS_WAIT_TIME seconds and ticks once a second.
        countDownTimer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 42750 ms left shows as "42 '".
                getSmsCode.setText(millisUntilFinished / 1000 + " '");
            }

            @Override
            public void onFinish() {
                // Re-enables the button that startCountDownTimer disabled and puts back the normal
                // label.
                getSmsCode.setEnabled(true);
                getSmsCode.setText(ResourceFinder.getString(act, "gl_get_ver_code"));
            }
        };
        TextView bindBtn = findViewById(ResourceFinder.getId(act, "tv_bind"));
        getSmsCode = findViewById(ResourceFinder.getId(act, "tv_get_sms_code"));
        getSmsCode.setOnClickListener(this);
        findViewById(ResourceFinder.getId(act, "tv_get_voice_code")).setOnClickListener(this);
        phone = findViewById(ResourceFinder.getId(act, "et_input_phone"));
        code = findViewById(ResourceFinder.getId(act, "et_sms_code"));

        UIKit.initHint(this, phone, ResourceFinder.getAttrId(act, "gl_input_cue"));
        UIKit.initHint(this, code, ResourceFinder.getAttrId(act, "gl_input_cue"));
        tvCountryCode = findViewById(ResourceFinder.getId(act, "tv_country_code"));
        View byId = findViewById(ResourceFinder.getId(act, "view_country_code"));
        byId = findViewById(ResourceFinder.getId(act, "view_country_code"));
        // A non-empty result from the country picker replaces the shown code. A null or empty
        // result keeps the previous one.
        byId.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                new CountryCodeDialog(act,
                        ResourceFinder.getStyleId(act, "gl_app_theme_light"), new GetDataCallback() {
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
        ImageView ivClose = findViewById(ResourceFinder.getId(act, "iv_close"));
        ivClose.setOnClickListener(this);
        View tipLayout = findViewById(ResourceFinder.getId(act, "ll_tip"));
        // INVISIBLE hides the tip but keeps its space in the layout.
        tipLayout.setVisibility(View.INVISIBLE);

        // The phone string here is the country code text, "-" and whatever the input holds at this
        // point. "6" is passed through unchanged.
        dlg = new VoiceCodeDialog(act, ResourceFinder.getStyleId(act, "gl_app_theme_light"), null, getPhoneStr(), "6");
        List<EditText> editTexts = new ArrayList<>();
        editTexts.add(phone);
        editTexts.add(code);
        BtnBgHelper.setBtnBg(editTexts, bindBtn);
        bindBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (checker.isFastClick()) {
            return;
        }

        // Ids are resolved by name on each click and compared with the clicked view.
        if (v.getId() == ResourceFinder.getId(act, "tv_get_sms_code")) {
            String pStr = phone.getText().toString().trim();
            if (pStr.length() == 0) {
                ToastUtil.showMessage(act, ResourceFinder.getString(act, "gl_input_phone"));
                return;
            }
            // The trimmed input is split on "#" and checked against the selected country code.
            // When the check reports a wrong format, the method returns without sending anything.
            if (PhoneStrUtil.isPhoneFormatWrong(act, tvCountryCode.getText().toString(),
                    phone.getText().toString().trim().split("#"))) {
                return;
            }
            // For country code text "+1" and input "5551234", the stored string is "+1-5551234".
            // The request itself uses PhoneStrUtil.getPhoneStr with the trimmed input.
            LoginController.getInstance().setInputPhoneStr(getPhoneStr());
            LoginController.getInstance().doClickSendSms(this, act, PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), pStr), "6", false, new ErrorCallback() {
                @Override
                public void callback(int code, String msg) {
                    // Code 0 starts the countdown, which disables the button. Any other code shows
                    // the server message and restores the button so the user can retry.
                    if (code == 0) {
                        startCountDownTimer();
                    } else {
                        ToastUtil.showMessage(act, msg);
                        getSmsCode.setEnabled(true);
                        getSmsCode.setText(ResourceFinder.getString(act, "gl_get_ver_code"));
                    }
                }
            });
        } else if (v.getId() == ResourceFinder.getId(act, "tv_bind")) {
            // Sends the trimmed number without the country code, plus the trimmed verification
            // code. No emptiness check is made first.
            ServerApi.thirdAccountChangePhone(this, act, phone.getText().toString().trim(), code.getText().toString().trim(), new HttpCallback() {
                @Override
                public void callback(int code, String msg, Map<?, ?> map) {
                    Log.e(TAG, "doThirdBindPhone: code: " + code + ", msg: " + msg + ", map: " + map);
                    if (code == 0) {
                        // Success saves the number under "gl_bindphone", reports 0 and then
                        // dismisses. Failure reports 4 and leaves the dialog open for another
                        // attempt.
                        SharedPreferencesUtil.setSharedPreferences(act, "gl_bindphone", phone.getText().toString().trim());
                        ChangeBindPhoneDialog.this.callback.callback(0, "换绑成功", new HashMap<>(0));
                        ChangeBindPhoneDialog.this.dismiss();
                    } else {
                        ChangeBindPhoneDialog.this.callback.callback(4, "换绑失败", new HashMap<>(0));
                    }
                }
            });

        } else if (v.getId() == ResourceFinder.getId(act, "tv_get_voice_code")) {
            // Same validation as the SMS path, but the empty-input toast uses a literal string
            // instead of a resource.
            if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                ToastUtil.showMessage(act, "请输入手机号码");
                return;
            }
            if (PhoneStrUtil.isPhoneFormatWrong(act, tvCountryCode.getText().toString(),
                    phone.getText().toString().trim().split("#"))) {
                return;
            }
            // The dialog was built with the init-time number, so it is updated to the current
            // input before being shown.
            dlg.setPhoneNumber(getPhoneStr());
            LoginController.getInstance().setInputPhoneStr(getPhoneStr());
            dlg.show();
        } else if (v.getId() == ResourceFinder.getId(act, "view_country_code")) {
            new CountryCodeDialog(act,
                    ResourceFinder.getStyleId(act, "gl_app_theme_light"), new GetDataCallback() {
                @Override
                public void callback(int stateCode, String msg, String result) {
                    if (tvCountryCode != null) {
                        if (!StringUtils.isNull(result)) {
                            tvCountryCode.setText(result);
                        }
                    }
                }
            }).show();
        } else if (v.getId() == ResourceFinder.getId(act, "iv_close")) {
            // Reports cancellation with code 5 before dismissing, so the caller always gets a
            // result.
            callback.callback(5, "换绑取消", new HashMap<>(0));
            dismiss();
        }
    }

    private void startCountDownTimer() {
        // Disabled before the timer starts, so the button cannot send a second request while the
        // countdown runs.
        getSmsCode.setEnabled(false);
        countDownTimer.start();
    }

    private String getPhoneStr() {
        // trim only strips the outer ends; spaces inside the typed number stay in the result.
        return (tvCountryCode.getText() + "-" + phone.getText()).trim();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the hardware back button never closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
    }
}
