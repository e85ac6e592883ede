package com.galmera.gameplus.login;

import android.app.Activity;

import com.galmera.gameplus.callback.LoginCallback;
import com.galmera.gameplus.dialog.BaseDialog;

import java.util.Map;

/**
 * The login window, in which LoginController shows its pages: mode 1 login, 2 the check before
 * paying, 3 the guest upgrade. The flow starts once the window shows; the window closes itself
 * when the flow ends, before the caller's callback runs. The back key goes to the page shown.
 */
public class LoginDialog extends BaseDialog {
    private final Activity activity;
    private final int mode;
    private final LoginCallback callback;
    private boolean started;

    public LoginDialog(Activity activity, int themeResId, int mode, final LoginCallback callback) {
        super(activity, themeResId);
        this.activity = activity;
        this.mode = mode;
        this.callback = new LoginCallback() {
            @Override
            public void callback(int code, String msg, Map<String, String> data) {
                dismiss();
                if (callback != null) {
                    callback.callback(code, msg, data);
                }
            }
        };
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        if (started) {
            return;
        }
        started = true;
        if (mode == 2) {
            LoginController.getInstance().doPayStart(activity, this, callback);
        } else if (mode == 3) {
            LoginController.getInstance().doUpgradeStart(activity, this, callback);
        } else {
            LoginController.getInstance().doStart(activity, this, callback);
        }
    }

    /** Shows a page's layout in place of the last one. */
    public void showView(int layoutResId) {
        setContentView(layoutResId);
    }

    @Override
    public void onBackPressed() {
        LoginController.getInstance().doCancel();
    }
}
