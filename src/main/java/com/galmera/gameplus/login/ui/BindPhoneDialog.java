/*
 * Runs in its own dialog rather than as a login page. It calls ServerApi.thirdAccountBindPhone
 * directly instead of going through the controller, reuses the shared phone input with SMS type
 * "5" and an empty phone, and reports every outcome only through the ResultCallback.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a phone to the logged-in third-party account, outside the login window. Like
 * ChangeBindPhoneDialog it answers 0 when bound (the phone kept as "gl_bindphone"), 4 when the bind
 * failed (the dialog stays) and 5 when closed; the back key is blocked. One shows at a time.
 */
public class BindPhoneDialog extends BaseDialog {
    /**
     * Static, so every instance shares it: while any bind dialog is showing, show on another one
     * does nothing.
     */
    public static boolean hasShowDialog = false;
    private final Activity act;
    private final ResultCallback callback;

    public BindPhoneDialog(Activity act, int themeResId, ResultCallback callback) {
        super(act, themeResId);
        this.act = act;
        this.callback = callback;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(act, "gl_view_bind_phone"));
        SmsLoginView.initPhoneInput(act, this, "5", "");
        // Same layout as the login bind page, but this dialog offers no skip.
        SmsLoginView.find(this, "tv_skip").setVisibility(View.GONE);
        SmsLoginView.find(this, "iv_close").setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Dismissed before the callback, so hasShowDialog is already false when the caller
                // reacts.
                dismiss();
                callback.callback(5, "绑定取消", new HashMap<String, String>());
            }
        });
        TextView bindTv = SmsLoginView.find(this, "tv_bind");
        BtnBgHelper.setBtnBg((EditText) SmsLoginView.find(this, "et_input_phone"), (EditText) SmsLoginView.find(this, "et_sms_code"), bindTv);
        bindTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // A number that fails the check stops here, with no server call.
                if (!SmsLoginView.checkPhone(act, BindPhoneDialog.this)) {
                    return;
                }
                final String phone = SmsLoginView.getPhone(BindPhoneDialog.this);
                ServerApi.thirdAccountBindPhone(BindPhoneDialog.this, act, phone, SmsLoginView.text(BindPhoneDialog.this, "et_sms_code"), new HttpCallback() {
                    @Override
                    public void callback(int code, String msg, Map<?, ?> data) {
                        if (code == 0) {
                            // The stored phone is the server form from getPhone, not the
                            // "code-number" form.
                            SharedPreferencesUtil.setSharedPreferences(act, "gl_bindphone", phone);
                            dismiss();
                            callback.callback(0, "绑定成功", new HashMap<String, String>());
                        } else {
                            // The dialog stays open, so the player can correct the code and try
                            // again.
                            callback.callback(4, "绑定失败", new HashMap<String, String>());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void show() {
        // A second show while the flag is set is dropped silently instead of stacking dialogs.
        if (!hasShowDialog) {
            hasShowDialog = true;
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Cleared on every dismiss, whatever path closed it, so the next show works.
        hasShowDialog = false;
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed by returning true; any other key falls through to the dialog's own
        // handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
