/*
 * Shows a dialog for the phone number tied to the account, and lets the user start changing it.
 * init() reads the saved phone from shared preferences and picks one of two modes. When a phone is
 * saved, the dialog shows it masked, and a stored flag decides whether the rebind button works.
 * When none is saved, the button only closes the dialog. onClick() reports a cancel through the
 * ResultCallback, or asks for confirmation and then opens ChangeBindPhoneDialog with the same
 * callback.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.utils.FastClickChecker;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * 显示已绑定手机号的提示框
 */
public class ShowBindedPhoneDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "ShowBindedPhoneDialog";

    private Activity act;

    private ResultCallback callback;

    private FastClickChecker checker = new FastClickChecker();

    private boolean isNeedShowPhone = false;

    private String mBindedPhone;

    /**
     * Keeps the activity because every resource lookup and the preferences read in init() and
     * onClick() need it.
     */
    public ShowBindedPhoneDialog(Activity context, int theme, ResultCallback callback) {
        super(context, theme);
        this.act = context;
        this.callback = callback;
        this.setOwnerActivity(context);
        // Resolved here so that onCreate can pass it straight to setContentView.
        initLayoutId = ResourceFinder.getLayoutId(context, "gl_view_show_bind_phone");
        // The user has to close the dialog with its own buttons instead of tapping outside it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Set only by the constructor and read in onCreate.
     */
    protected int initLayoutId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayoutId);
        init();
    }

    public void init() {
        ImageView iv_close = (ImageView) this.findViewById(ResourceFinder.getId(act, "iv_close"));
        TextView tvRebind = (TextView) this.findViewById(ResourceFinder.getId(act, "tv_rebind_phone"));
        TextView tvBindedPhone = (TextView) this.findViewById(ResourceFinder.getId(act, "tv_binded_phone"));
        // An empty string comes back when no phone has been saved, and that sends init() into the
        // "no phone" branch below.
        mBindedPhone = SharedPreferencesUtil.getSharedPreferencesValue(act, "gl_bindphone", "");
        if (null != mBindedPhone && !mBindedPhone.equals("") && mBindedPhone.length() >= 11) {
            // Masks the middle four digits: for "abcdefghijk" it shows "abc****hijk". A saved
            // phone shorter than 11 characters leaves the text view unchanged but still counts as
            // bound below.
            tvBindedPhone.setText(mBindedPhone.substring(0, 3) + "****" + mBindedPhone.substring(7, 11));
        }
        tvRebind.setOnClickListener(this);
        // Starts disabled, and each branch below decides whether the button is enabled.
        tvRebind.setEnabled(false);
        iv_close.setOnClickListener(this);
        TextView tvContent = (TextView) this.findViewById(ResourceFinder.getId(act, "tv_content"));
        View llShowPhone = this.findViewById(ResourceFinder.getId(act, "ll_show_phone"));
        TextView tvPhoneLogin = (TextView) this.findViewById(ResourceFinder.getId(act, "tv_phone_login"));

        // The same button does two jobs: with a bound phone it means "rebind" and sets
        // isNeedShowPhone, which onClick reads. Without one it shows the OK text and only closes
        // the dialog.
        if (null != mBindedPhone && !mBindedPhone.equals("")) {
            llShowPhone.setVisibility(View.VISIBLE);
            tvPhoneLogin.setVisibility(View.GONE);
            tvRebind.setText(ResourceFinder.getString(act, "dlg_bindphonerebind"));
            isNeedShowPhone = true;
            tvContent.setText("亲爱的用户，您" + Config.THIRD_LOGIN_CHANGE_BIND_DAYS + "天后可再次变更关联手机账号。");
            int canChangeBind = SharedPreferencesUtil.getSharedPreferencesValue(act, "KEY_LOGIN_CAN_CHANGE_BIND", 0);
            // Only a stored value of exactly 1 enables rebinding; a missing key reads as 0 and
            // keeps the button disabled.
            if (canChangeBind == 1) {
                tvRebind.setEnabled(true);
            } else {
                tvRebind.setEnabled(false);
            }
        } else {
            llShowPhone.setVisibility(View.GONE);
            tvPhoneLogin.setVisibility(View.VISIBLE);
            tvRebind.setText(ResourceFinder.getString(act, "dlg_error_ok"));
            isNeedShowPhone = false;
            tvRebind.setEnabled(true);
        }
    }

    @Override
    public void onClick(final View view) {
        // Drops clicks that come too soon after the last one, so one tap can't dismiss twice or
        // open two confirmations.
        if (checker.isFastClick()) return;
        if (view.getId() == ResourceFinder.getId(act, "iv_close")) {
            this.dismiss();
            // Closing reports code 5 with an empty map, the same result the button gives in the
            // "no phone" mode.
            callback.callback(5,"变更取消",new HashMap<>(0));
        } else if (view.getId() == ResourceFinder.getId(act, "tv_rebind_phone")) {
            if (!isNeedShowPhone) {
                callback.callback(5,"变更取消",new HashMap<>(0));
                this.dismiss();
            } else {
                // The confirmation dialog shows the same number of days as the content text. This
                // dialog stays open until the user confirms.
                new CommonDialog.Builder(act)
                        .setDescribe1("此次变更后" + Config.THIRD_LOGIN_CHANGE_BIND_DAYS + "天内不能再次变更，确认继续变更已关联手机号。")
                        .setCancelStr("取消")
                        .setConfirmStr("确定")
                        .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                dialog.cancel();
                            }
                        })
                        .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                dialog.cancel();
                                // 1.显示换绑窗口
                                ChangeBindPhoneDialog changeBindPhoneDialog = new ChangeBindPhoneDialog(act,
                                        ResourceFinder.getStyleId(act, "gl_app_theme_light"), callback);
                                // Resets the static flag on BindPhoneDialog before the change
                                // dialog is shown.
                                BindPhoneDialog.hasShowDialog = false;
                                changeBindPhoneDialog.show();
                                // 2.隐藏当前Dialog
                                ShowBindedPhoneDialog.this.dismiss();
                            }
                        })
                        .create()
                        .show();
            }

        }
    }

    @Override
    public void show() {
        super.show();
    }
}
