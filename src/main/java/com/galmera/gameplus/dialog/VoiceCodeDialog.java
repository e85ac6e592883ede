/*
 * Shows the voice-code prompt, using Config.VOICE_TIP_ONE when it is set. On confirm, asks
 * LoginController to send the code with the voice flag true, to the phone rebuilt from its country
 * code and number. Only a success closes the dialog with a toast. On any other result this code
 * does nothing and the dialog stays open. Close only dismisses and reports nothing.
 */
package com.galmera.gameplus.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.ToastUtil;

/**
 * Offers the verification code as a voice call to the phone ("code-number"), of the given SMS type.
 * Once the server places the call the dialog closes with the second voice tip.
 */
public class VoiceCodeDialog extends BaseDialog {
    private final String smsType;
    /**
     * Not final because setPhoneNumber can replace it. It is read on each confirm, so a change
     * after creation still applies.
     */
    private String phone;

    public VoiceCodeDialog(Context context, int themeResId, LoginDialog parent, String phone, String smsType) {
        super(context, themeResId);
        this.phone = phone;
        this.smsType = smsType;
    }

    public void setPhoneNumber(String phone) {
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context ctx = getContext();
        setContentView(ResourceFinder.getLayoutId(ctx, "gl_dialog_voice_code"));
        // With no configured tip, the layout's own text stays.
        if (!TextUtils.isEmpty(Config.VOICE_TIP_ONE)) {
            ((TextView) findViewById(ResourceFinder.getId(ctx, "tv_voice_tip"))).setText(Config.VOICE_TIP_ONE);
        }
        findViewById(ResourceFinder.getId(ctx, "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(ResourceFinder.getId(ctx, "tv_confirm")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The number is rebuilt from its country code and local part on every confirm.
                String number = PhoneStrUtil.getPhoneStr(PhoneStrUtil.getPhoneCountryCode(phone), PhoneStrUtil.getPhoneNum(phone));
                LoginController.getInstance().doClickSendSms(VoiceCodeDialog.this, ctx, number, smsType, true, new ErrorCallback() {
                    @Override
                    public void callback(int code, String message) {
                        if (code == 0) {
                            // When VOICE_TIP_TWO is empty, a built-in text is shown instead.
                            ToastUtil.showMessage(ctx, TextUtils.isEmpty(Config.VOICE_TIP_TWO) ? "请注意接听来电" : Config.VOICE_TIP_TWO);
                            dismiss();
                        }
                    }
                });
            }
        });
    }
}
