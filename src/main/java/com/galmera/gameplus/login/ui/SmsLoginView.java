/*
 * One view serves two controller states. isPwdPage reads the controller's current state, and
 * showMode toggles the SMS and password rows to match, so the view has to be synced again after
 * any call that changes that state. Every login action needs the consent box ticked, then a valid
 * phone, then the code or password. The static helpers at the end work on any Dialog by resource
 * name and are shared with the bind pages.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galmera.gameplus.adapter.LoginIconAdapter;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.listener.TextInItemClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.model.LoginIconModel;
import com.galmera.gameplus.login.thirdLogin.QQLogin;
import com.galmera.gameplus.login.thirdLogin.WeGameLogin;
import com.galmera.gameplus.login.thirdLogin.WeiXinLogin;
import com.galmera.gameplus.login.thirdLogin.WeiboLogin;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 手机号登录页: the SMS code login (page 101) and the password login (page 102) in one view, which
 * shows the inputs of the page the flow is on. With isThird the third-party icons show too; the
 * guest entry shows when Config.GUEST_ENABLE, outside a guest upgrade.
 */
public class SmsLoginView extends LoginView {
    /**
     * The SMS type of the login code, used both when sending the code and when logging in with it.
     */
    private static final String SMS_TYPE_LOGIN = "4";
    /**
     * Decides whether third-party icons are built at all; false leaves the grid hidden.
     */
    private final boolean isThird;
    private final String phoneStr;
    /**
     * Set in initAgreement and read by agreed, so initAgreement has to run before any click can
     * reach agreed.
     */
    private CheckBox agreementCb;

    /**
     * @param phoneStr "code-number" or a bare number, filled into the phone field
     */
    public SmsLoginView(boolean isThird, String phoneStr) {
        this.isThird = isThird;
        this.phoneStr = phoneStr;
    }

    @Override
    public void show() {
        super.show();
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_sms_login"));
        initPhoneInput(ctx, loginDialog, SMS_TYPE_LOGIN, phoneStr);
        // The password field gets its hint here; the phone and SMS fields get theirs in
        // initPhoneInput.
        UIKit.initHint(loginDialog, (EditText) find(loginDialog, "et_input_psd"), ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        find(loginDialog, "iv_back").setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                onClickAndroidBack();
            }
        });
        find(loginDialog, "iv_close").setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        find(loginDialog, "tv_switch_mode").setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The mode is read before the switch call changes the controller's state. The
                // current phone goes along as "code-number", so the other mode starts with the
                // same phone.
                if (isPwdPage()) {
                    LoginController.getInstance().doClickSmsLogin(getPhoneStr(loginDialog));
                } else {
                    LoginController.getInstance().doClickPwdLogin(getPhoneStr(loginDialog));
                }
                // Runs after the controller call, so the rows follow the new state.
                showMode();
            }
        });
        find(loginDialog, "tv_forget_password").setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClickForgetPassword(getPhoneStr(loginDialog));
            }
        });
        find(loginDialog, "tv_login").setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                login();
            }
        });
        View guest = find(loginDialog, "tv_guest_login");
        // Hidden while the controller reports a guest process, even when Config.GUEST_ENABLE is
        // set.
        guest.setVisibility(Config.GUEST_ENABLE && !LoginController.getInstance().isGuestProcess() ? View.VISIBLE : View.GONE);
        guest.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Guest login needs consent but no phone.
                if (agreed()) {
                    LoginController.getInstance().doClickGuestLogin(SmsLoginView.this, ctx);
                }
            }
        });
        initAgreement();
        initThirdLogin();
        // Runs last, after the agreement and the icons, so the first draw already shows the rows
        // of the current state.
        showMode();
    }

    private void login() {
        // Consent is checked first; when it is missing, only its toast shows and the phone is not
        // checked.
        if (!agreed() || !checkPhone(ctx, loginDialog)) {
            return;
        }
        if (isPwdPage()) {
            String pwd = text(loginDialog, "et_input_psd");
            // text trims its input, so a password of only spaces counts as empty.
            if (pwd.length() == 0) {
                ToastUtil.showMessage(ctx, "请输入密码");
                return;
            }
            LoginController.getInstance().doPwdLogin(this, ctx, getPhone(loginDialog), pwd, null);
        } else {
            String code = text(loginDialog, "et_sms_code");
            if (code.length() == 0) {
                ToastUtil.showMessage(ctx, "请输入验证码");
                return;
            }
            // The same SMS type that the send button uses in initPhoneInput.
            LoginController.getInstance().doSmsLogin(this, ctx, getPhone(loginDialog), code, SMS_TYPE_LOGIN);
        }
    }

    private boolean isPwdPage() {
        // Any state other than 102 shows the SMS layout, not only 101.
        return LoginController.getInstance().getState() == 102;
    }

    private void showMode() {
        boolean pwd = isPwdPage();
        find(loginDialog, "ll_sms_code").setVisibility(pwd ? View.GONE : View.VISIBLE);
        find(loginDialog, "ll_password").setVisibility(pwd ? View.VISIBLE : View.GONE);
        ((TextView) find(loginDialog, "tv_switch_mode")).setText(pwd ? "验证码登录" : "密码登录");
    }

    /** The consent box is kept under "agreement_checkbox_selected"; its text links to both agreements. */
    private void initAgreement() {
        agreementCb = find(loginDialog, "cb_login_agreement");
        // Unticked by default on first use; after that the player's choice persists.
        agreementCb.setChecked(SharedPreferencesUtil.getSharedPreferencesValue(ctx, "agreement_checkbox_selected", false));
        agreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_checkbox_selected", isChecked);
            }
        });
        MySpannableString span = new MySpannableString(ResourceFinder.getString(ctx, "gl_agreement"));
        // Each pair holds the phrase to link in gl_agreement and the URL it opens; link is final,
        // so each click handler keeps its own pair.
        for (final String[] link : new String[][]{{"服务协议", Config.AGREEMENT_URL_SERVICE}, {"隐私政策", Config.AGREEMENT_URL_PRIVACY}}) {
            span.setTextClick(link[0], new MySpannableString.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AgreementDialog dialog = new AgreementDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));
                    dialog.setContentUrl(link[1]);
                    dialog.show();
                }
            });
        }
        TextView agreementTv = find(loginDialog, "tv_agreement");
        agreementTv.setText(span);
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private boolean agreed() {
        // Shows a toast on each refused attempt; the return value reads the box again.
        if (!agreementCb.isChecked()) {
            ToastUtil.showMessage(ctx, "请先阅读并同意服务协议和隐私政策");
        }
        return agreementCb.isChecked();
    }

    /** The icons of Config.LOGIN_ICONS, as on the login mode page. */
    private void initThirdLogin() {
        ArrayList<LoginIconModel> icons = new ArrayList<>();
        if (isThird && Config.LOGIN_ICONS != null) {
            for (String name : Config.LOGIN_ICONS) {
                // Names map by position: "qq" is index 1, which gives the label "QQ" and the icon
                // "gl_qq". Unknown names give -1 and are skipped, and the Config order sets the
                // icon order.
                int i = Arrays.asList("weixin", "qq", "weibo", "wegame").indexOf(name);
                if (i >= 0) {
                    icons.add(new LoginIconModel(new String[]{"微信", "QQ", "微博", "WeGame"}[i], new String[]{"gl_weixin", "gl_qq", "gl_sina", "gl_wegame"}[i]));
                }
            }
        }
        GridView grid = find(loginDialog, "gv_third_login");
        grid.setVisibility(icons.isEmpty() ? View.GONE : View.VISIBLE);
        // One column per icon; max keeps at least 1 when the list is empty, and the grid is hidden
        // then anyway.
        grid.setNumColumns(Math.max(1, icons.size()));
        grid.setAdapter(new LoginIconAdapter(ctx, icons, new TextInItemClickListener() {
            @Override
            public void onTextClick(String text) {
                // Consent is checked on every icon click, before any login call.
                if (!agreed()) {
                    return;
                }
                LoginController controller = LoginController.getInstance();
                // Dispatch goes by the label text, so these labels have to match the ones built
                // above.
                if ("微信".equals(text)) {
                    new WeiXinLogin(ctx, controller).login();
                } else if ("QQ".equals(text)) {
                    QQLogin.getIntance(ctx, controller).login();
                } else if ("微博".equals(text)) {
                    new WeiboLogin(ctx, controller).startLogin();
                } else if ("WeGame".equals(text)) {
                    // WeGame opens a full-screen dialog instead of calling a login method
                    // directly.
                    new WeGameLogin(ctx, ResourceFinder.getStyleId(ctx, "gl_custom_dialog_fullScreen")).show();
                }
            }
        }));
    }

    /** Back from the password page goes to the SMS page in this view; from the SMS page, to the mode page. */
    @Override
    public void onClickAndroidBack() {
        // Read before doBack, which changes the state. After back from the password page only the
        // rows are redrawn in this view.
        boolean pwd = isPwdPage();
        LoginController.getInstance().doBack();
        if (pwd) {
            showMode();
        }
    }

    @Override
    public String getPageName() {
        return "手机号登录页";
    }

    /**
     * Wires the phone part that BindPhoneView and BindPhoneDialog share: the phone filled from
     * phoneStr, the country picker, the SMS button (a checked number; a countdown once the code is
     * sent) and, when Config.VOICE_BUTTON, the voice code button.
     */
    static void initPhoneInput(final Activity act, final Dialog dlg, final String smsType, String phoneStr) {
        final TextView countryTv = find(dlg, "tv_country_code");
        EditText phoneEt = find(dlg, "et_input_phone");
        final TextView smsTv = find(dlg, "tv_get_sms_code");
        View voiceTv = find(dlg, "tv_get_voice_code");
        // PhoneStrUtil splits phoneStr into the country code and the number, and both fields are
        // filled from it.
        countryTv.setText(PhoneStrUtil.getPhoneCountryCode(phoneStr));
        phoneEt.setText(PhoneStrUtil.getPhoneNum(phoneStr));
        UIKit.initHint(dlg, phoneEt, ResourceFinder.getAttrId(act, "gl_input_cue"));
        UIKit.initHint(dlg, (EditText) find(dlg, "et_sms_code"), ResourceFinder.getAttrId(act, "gl_input_cue"));
        find(dlg, "view_country_code").setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                new CountryCodeDialog(act, ResourceFinder.getStyleId(act, "gl_app_theme_light"), new GetDataCallback() {
                    @Override
                    public void callback(int code, String msg, String countryCode) {
                        // A null or empty pick leaves the shown code unchanged.
                        if (!StringUtils.isNull(countryCode)) {
                            countryTv.setText(countryCode);
                        }
                    }
                }).show();
            }
        });
        smsTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!checkPhone(act, dlg)) {
                    return;
                }
                // The controller gets the "code-number" form before the send request, while the
                // request itself gets the server form.
                LoginController.getInstance().setInputPhoneStr(getPhoneStr(dlg));
                LoginController.getInstance().doClickSendSms(dlg, act, getPhone(dlg), smsType, false, new ErrorCallback() {
                    @Override
                    public void callback(int code, String message) {
                        // On failure the button stays enabled, so the player can ask again.
                        if (code != 0) {
                            return;
                        }
                        // Disabled for the whole countdown, so repeated taps cannot send again.
                        smsTv.setEnabled(false);
                        // Runs for Config.SMS_WAIT_TIME seconds and ticks every second. Each tick
                        // shows the whole seconds left, so 45,300 ms shows "45 '", and the finish
                        // restores the button text.
                        new CountDownTimer(Config.SMS_WAIT_TIME * 1000L, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                smsTv.setText(millisUntilFinished / 1000 + " '");
                            }

                            @Override
                            public void onFinish() {
                                smsTv.setEnabled(true);
                                smsTv.setText(ResourceFinder.getString(act, "gl_get_ver_code"));
                            }
                        }.start();
                    }
                });
            }
        });
        // The listener is set even when the button is hidden; a GONE view gets no clicks.
        voiceTv.setVisibility(Config.VOICE_BUTTON ? View.VISIBLE : View.GONE);
        voiceTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (checkPhone(act, dlg)) {
                    LoginController.getInstance().setInputPhoneStr(getPhoneStr(dlg));
                    // Only a LoginDialog is passed on; when opened from BindPhoneDialog, the voice
                    // dialog gets null.
                    new VoiceCodeDialog(act, ResourceFinder.getStyleId(act, "gl_app_theme_light"),
                            dlg instanceof LoginDialog ? (LoginDialog) dlg : null, getPhoneStr(dlg), smsType).show();
                }
            }
        });
    }

    /** An empty or malformed number is refused with a toast. */
    static boolean checkPhone(Context ctx, Dialog dlg) {
        String number = text(dlg, "et_input_phone");
        if (number.length() == 0) {
            ToastUtil.showMessage(ctx, ResourceFinder.getString(ctx, "gl_input_phone"));
            return false;
        }
        // The number is split on "#" before the format check, and the country code comes from the
        // picker.
        return !PhoneStrUtil.isPhoneFormatWrong(ctx, text(dlg, "tv_country_code"), number.split("#"));
    }

    /** The phone as the server takes it (a mainland number bare). */
    static String getPhone(Dialog dlg) {
        // Built from the picker's code and the trimmed number; PhoneStrUtil decides the final
        // form.
        return PhoneStrUtil.getPhoneStr(text(dlg, "tv_country_code"), text(dlg, "et_input_phone"));
    }

    /** The phone as the pages keep it: "code-number". */
    static String getPhoneStr(Dialog dlg) {
        // Joins the two trimmed texts with a hyphen, e.g. "+44" and "7700900123" give
        // "+44-7700900123".
        return text(dlg, "tv_country_code") + "-" + text(dlg, "et_input_phone");
    }

    static <T extends View> T find(Dialog dlg, String id) {
        // The id is looked up by resource name, and the result is cast to whatever T the caller
        // expects, so a wrong type fails at the caller's assignment.
        return dlg.findViewById(ResourceFinder.getId(dlg.getContext(), id));
    }

    static String text(Dialog dlg, String id) {
        // Works for EditText too, since it is a TextView, and every result is trimmed.
        return ((TextView) find(dlg, id)).getText().toString().trim();
    }
}
