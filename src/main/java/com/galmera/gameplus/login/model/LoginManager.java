/*
 * Runs the login flow as a state machine whose current step is the int field state. Each public do
 * method either sends a ServerApi or GamePlus request and acts on the asynchronous reply, or looks
 * up the next step in a jump table keyed by the current state and an operation name. Most step
 * changes go through onCallback, which stores the new state, applies side effects for a few
 * statuses and reports the old and new state to the caller's StatusCallback. Failures go through
 * onFailed, which reports 3 as both states and leaves state as it is. After a successful login,
 * onLoginSuccess records the account in the shared LoginContext, and onLoginContinue picks the
 * next follow-up step from the login result flags before finally reporting 2.
 */
package com.galmera.gameplus.login.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velrizo.sdk.common.Constants;
import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.GeneralModel;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.login.LoginContext;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.thirdLogin.ThirdLogin;
import com.galmera.gameplus.login.ui.QuickLoginView;
import com.galmera.gameplus.sdk.SdkProvider;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.galmera.gameplus.utils.log.Log;
import com.brarizo.eventcollection.EventLog;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class LoginManager {
    private static final String TAG = "LoginManager";
    protected Context context = null;
    /**
     * Jump table from a (state, operation name) pair to the status onJump moves to. Being a
     * TreeMap, it finds entries through PairKey's ordering rather than equals and hashCode. Only
     * initJump and setPasswordBack write to it, so it stays empty until one of the init(Context)
     * methods runs.
     */
    protected Map<PairKey, Integer> mapJump = new TreeMap();
    /**
     * Current step of the flow. It is 0 after initData and 3 after init(); otherwise it is the
     * last status passed to onCallback or set directly by doPayResult, doPayGuestCallback or
     * doGuestCallback. doBack, doClose, doCheckCodeVerify, onJump and the is... getters branch on
     * it.
     */
    protected int state = 0;
    /**
     * How the current session logged in. Successful logins set it: 1 for stored auto login, 2 for
     * quick login, 3 for SMS login of type "4", 4 for password login or set password, 6 for guest,
     * 7 for small account, 8 for doThirdLogin or doDaoyuAuthLogin, and 9 for doGuestCallback.
     * Reporting status 1 resets it to 0. doBack, doBackExtend and onLoginContinue read it to
     * choose back targets and the hasBack flag.
     */
    protected int loginMethod = 0;
    /**
     * Shared login record: loginData and userId from saveLoginInfo, the loginResult flags read by
     * onLoginContinue, and the phone typed on the forms. doPayGuestCallback and doGuestCallback
     * replace the whole object, so a reference taken earlier from getLoginContext keeps pointing
     * at the old one.
     */
    protected LoginContext loginContext = new LoginContext();

    public LoginManager() {
    }

    /**
     * Full setup: stores the context, fills the jump table, and resets state to 0 along with the
     * login result flags through initData.
     */
    public void init(Context context) {
        this.context = context;
        this.initJump();
        this.initData();
    }

    /**
     * Same as init(Context) except that loginResult.init() is not called, so earlier login result
     * flags are kept while state returns to 0.
     */
    public void initNoInitRealInfoData(Context context) {
        this.context = context;
        this.initJump();
        this.state = 0;
    }

    /**
     * Only sets state to 3; it neither sets a context nor fills mapJump, so onJump finds no
     * entries unless an init(Context) variant ran before.
     */
    public void init () {
        this.state = 3;
    }

    /**
     * Resets state and the login result, then picks the first step from any stored auto-login key;
     * with a confirm, a failed auto login can offer a retry.
     */
    public void doStart(LoginConfirm confirm, StatusCallback cb) {
        this.initData();
        this.onStartPage(confirm, cb);
    }

    /**
     * Sets state to 1 when result is nonzero and to 2 when it is zero, then reports straight to cb
     * instead of through onCallback. Neither the clearing done for status 1 nor the saving done
     * for status 2 happens here. Example: in state 105 with result 0, cb gets callback(0, "", 105,
     * 2, null).
     */
    public void doPayResult(int result, StatusCallback cb) {
        int old = this.state;
        if(result != 0) {
            this.state = 1;
        } else {
            this.state = 2;
        }

        if(cb != null) {
            cb.callback(0, "", old, this.state, (Map)null);
        }

    }

    /**
     * Without a confirm, this closes through the jump table at once, and states 107 and 113 also
     * skip the dialog. Otherwise it asks through the confirm, and only the callback passed second
     * leads to the close jump, e.g. from 101 to 1 and then onJumpCancel. The other three callbacks
     * re-report the current state, so cb sees the same old and new state.
     */
    public void doClose(LoginConfirm confirm, StatusCallback cb) {
        if(confirm == null) {
            this.onJump("doClose", cb);
        } else {
            if(107 == this.state) {
                this.onJump("doClose", cb);
                return;
            }

            if(113 == this.state) {
                this.onJump("doClose", cb);
                return;
            }

            final StatusCallback cb1 = cb;
            ErrorCallback co = new ErrorCallback() {
                public void callback(int code, String message) {
                    LoginManager.this.onCallback(LoginManager.this.state, cb1, (Map)null);
                }
            };
            confirm.confirm((String)null, co, new ErrorCallback() {
                public void callback(int code, String message) {
                    LoginManager.this.onJump("doClose", cb1);
                }
            }, co, co);
        }

    }

    /**
     * Back handling depends on the state. 105 and 106 go through doBackExtend, 103 returns to the
     * login form matching loginMethod, and any other state uses the "doBack" jump entry. Example:
     * in 103 after a password login (loginMethod 4) back reports 102, after a quick login (2) it
     * reports 112, and a method such as 8 falls back to 101.
     */
    public void doBack(StatusCallback cb) {
        Log.debug("LoginManager", "doBack state = " + this.state);
        if (106 == this.state || 105 == this.state) {
            doBackExtend(cb);
        }else if(103 == this.state) {
            if(4 == this.loginMethod) {
                this.onCallback(102, cb, (Map)null);
            } else if(3 == this.loginMethod) {
                this.onCallback(101, cb, (Map)null);
            } else if(5 == this.loginMethod) {
                this.onCallback(102, cb, (Map)null);
            } else if(2 == this.loginMethod) {
                this.onCallback(112, cb, (Map)null);
            } else {
                this.onCallback(101, cb, (Map)null);
            }
        } else {
            this.onJump("doBack", cb);
        }

    }

    /**
     * After a small-account login (loginMethod 7) this steps back to 103. For any other method it
     * forgets the account and returns to the start choice, where quick true yields 112 while
     * quick-login entries exist.
     */
    private void doBackExtend(StatusCallback cb) {
        if(this.loginMethod==7) {
            this.onCallback(103, cb, (Map)null);
        } else {
            this.onJumpInit();
            this.onStartPageNaive(true, false, new HashMap(), cb);
        }
    }

    /**
     * The confirm is not used; the step comes only from the (state, "doCancel") entry, e.g. 105
     * stays 105 and 106 goes to 1.
     */
    public void doCancel(LoginConfirm confirm, StatusCallback cb) {
        this.onJump("doCancel", cb);
    }

    /**
     * Clears the bind-phone requirement and re-runs the follow-up checks, so the flow moves to the
     * next pending step or finishes with 2.
     */
    public void doCloseView(StatusCallback cb) {
        this.loginContext.loginResult.setNeedBindPhone(false);
        onLoginContinue(cb);
    }

    /**
     * 点击的是去短信登录
     */
    public void doClickSmsLogin(StatusCallback cb) {
        this.onJump("doClickSmsLogin", cb);
    }

    /**
     * From 101 this jumps to 102, which onJump routes through onJumpPassword.
     */
    public void doClickPwdLogin(StatusCallback cb) {
        this.onJump("doClickPwdLogin", cb);
    }

    public void doGoGuestUpgrade(StatusCallback cb) {
        this.onJump("doGuestUpgrade", cb);
    }

    /**
     * Requests an SMS code. When the reply asks for a check (next action "8") and a riskConfirm is
     * given, the image code type picks the challenge: "1" or an empty type shows an image code,
     * "2" a quick validate with the given width and height, and "4" the GeeTest view fed with
     * gtData as JSON. Other types show nothing, and cb is not called in any challenge case.
     * Without a check request, success re-reports the current state and failure goes to onFailed.
     */
    public void doClickSendSms(Object tag, Context context, RiskCtrlInterface riskConfirm, final String phoneStr, final String type, boolean forced, final StatusCallback cb) {
        ServerApi.sendSms(tag, context, phoneStr, type, forced, new HttpDefaultCallback<GeneralModel>() {
            public void callback(int code, String message, GeneralModel data) {
                if (data != null && "8".equals(data.getNextAction()) && riskConfirm!= null) {
                    if (!TextUtils.isEmpty(data.getImagecodeType())) {
                        switch (data.getImagecodeType()) {
                            case "1":
                                riskConfirm.showImageCode(data.getCheckCodeGuid(), phoneStr, data.getCheckCodeUrl(), type);
                                break;
                            case "2":
                                riskConfirm.showQuickValidate(data.getCheckCodeGuid(), phoneStr, data.getCheckCodeUrl(), type, data.getSdg_width(), data.getSdg_height());
                                break;
                            case "4":
                                if (data.getCaptchaParams() != null && data.getCaptchaParams().getGtData() != null) {
                                    try {
                                        // A serialization error here is swallowed, so no challenge
                                        // is shown and cb is not called.
                                        String x = GsonUtil.toJson(data.getCaptchaParams().gtData);

                                        riskConfirm.showGeeTestValidate(x, data.getCheckCodeGuid(), phoneStr, type);
                                    } catch (Exception e) {
                                    }
                                }

                                break;
                        }
                    } else {
                        riskConfirm.showImageCode(data.getCheckCodeGuid(), phoneStr, data.getCheckCodeUrl(), type);
                    }
                } else {
                    // Success keeps state as it is, so cb gets equal old and new states.
                    if (code == 0) {
                        LoginManager.this.onCallback(LoginManager.this.state, cb, (Map)null);
                    } else {
                        LoginManager.this.onFailed(code, message, cb);
                    }
                }

            }
        });

    }

    /**
     * Sends the answered challenge. Only state 102 verifies it with checkCodePwdLogin, which
     * completes a password login; 101, 117 and every other state verify it with checkCodeSendSms.
     */
    public void doCheckCodeVerify(Object tag, Context context, int code, String phoneStr, String message, String token, String type, boolean forced, StatusCallback cb) {
        if(101 == this.state) {
            this.checkCodeSendSms(tag, context, code, phoneStr, message, token, type, forced, cb);
        } else if(102 == this.state) {
            this.checkCodePwdLogin(tag, context, code, phoneStr, message, token, type, cb);
        } else if (117 == this.state){
            this.checkCodeSendSms(tag, context, code, phoneStr, message, token, type, forced, cb);
        }else {
            this.checkCodeSendSms(tag, context, code, phoneStr, message, token, type, forced, cb);
        }

    }

    /**
     * Success re-reports the current state. A failure that asks for another check passes
     * checkCodeGuid and checkCodeUrl in the failure data, so the caller gets the new challenge id
     * and URL.
     */
    private void checkCodeSendSms(Object tag, Context context, int code, String phoneStr, final String message, final String token, final String type, boolean forced, final StatusCallback cb) {
        ServerApi.checkCodeSendSms(tag, context, code, token, type, phoneStr, message, forced, new HttpDefaultCallback<GeneralModel>() {
            public void callback(int code, String message1, GeneralModel data) {
                Log.debug("LoginManager", "checkCodeSendSms code = " + code + ",message = " + message1);
                if(code == 0) {
                    LoginManager.this.onCallback(LoginManager.this.state, cb, (Map)null);
                }else if (data!=null && data.getNextAction()!=null && data.getNextAction().equals("8")){
                    Map nextData=new HashMap();
                    nextData.put("checkCodeGuid",data.getCheckCodeGuid());
                    nextData.put("checkCodeUrl",data.getCheckCodeUrl());
                    LoginManager.this.onFailed(code, message1, cb, nextData);
                } else {
                    LoginManager.this.onFailed(code, message1, cb);
                }
            }
        });
    }

    /**
     * Passes a null confirm and riskConfirm to onPwdLoginCallback. A reply asking for another
     * check therefore cannot open a challenge here and ends in onFailed carrying checkCodeGuid and
     * checkCodeUrl. Code 32 also goes to onFailed instead of a dialog.
     */
    protected void checkCodePwdLogin(Object tag, Context context, int code, final String phoneStr, final String message, final String token, final String type, final StatusCallback cb) {
        ServerApi.checkCodeLogin(tag, context, code, token, type, new HttpDefaultCallback<LoginInfoModel>() {
            public void callback(int code, String message1, LoginInfoModel loginInfoModel) {
                Log.debug("LoginManager", "checkCodeLogin code = " + code + ",message = " + message1);
                LoginManager.this.onPwdLoginCallback((LoginConfirm)null, (RiskCtrlInterface)null, phoneStr, cb, code, message1, loginInfoModel);
            }
        });
    }

    /**
     * Makes no request: it sets the back target of 104 to 100 and moves to 104 with phone and code
     * in the data map.
     */
    public void doSmsCodeForResetPwd(Object tag, Context context, String phone, String code, String type, StatusCallback cb) {
        this.setPasswordBack(false);
        Map<String, String> data = new HashMap();
        data.put("phone", phone);
        data.put("code", code);
        this.onCallback(104, cb, data);
    }

    /**
     * Logs in with an SMS code; any failure sets the back target of 104 and reports through
     * onFailed. On success the phone is copied into the reply. Type "4" counts as loginMethod 3
     * and stores a quick-login entry unless noPassword is "1"; other types mark noPassword as "1"
     * and leave loginMethod unchanged. Both paths finish through onLoginSuccess as a
     * non-cancelable, non-silent login.
     */
    public void doSmsLogin(Object tag, Context context, final String phoneStr, String code, final String type, final StatusCallback cb) {
        ServerApi.smsLogin(tag, context, phoneStr, code, type, new HttpDefaultCallback<LoginInfoModel>() {
            public void callback(int code, String message, LoginInfoModel data) {
                Log.debug("LoginManager", "doSmsLogin Callback,code = " + code + ",message = " + message);
                Log.debug("LoginManager", "LoginInfoModel data = " + data);
                if(code != 0) {
                    LoginManager.this.setPasswordBack(false);
                    LoginManager.this.onFailed(code, message, cb);
                } else {
                    data.setPhone(phoneStr);
                    if("4".equals(type)) {
                        LoginManager.this.setPasswordBack(true);
                        LoginManager.this.loginMethod = 3;
                        if(!"1".equals(data.getNoPassword())) {
                            QuickLoginData.setQuickLogin(LoginManager.this.context, data);
                        }
                    } else {
                        LoginManager.this.setPasswordBack(false);
                        data.setNoPassword("1");
                    }

                    LoginManager.this.onLoginSuccess(data, false, false, cb);
                }

            }
        });
    }

    /**
     * Submits name and ID number. On success the login result is marked as filled; with forPay the
     * flow jumps straight to 2, otherwise onLoginContinue checks the remaining follow-up steps.
     */
    public void doFillRealName(Object tag, Context context, String name, String idcard, final boolean forPay, final StatusCallback cb) {
        ServerApi.fillRealInfo(tag, context, name, idcard, new HttpDefaultCallback<LoginInfoModel>() {
            public void callback(int code, String message, LoginInfoModel data) {
                Log.debug("LoginManager", "fillRealInfo Callback,code = " + code + ",message = " + message);
                if(code == 0) {
                    LoginManager.this.loginContext.loginResult.fillRealInfo();
                    if(forPay) {
                        LoginManager.this.onCallback(2, cb, (Map)null);
                    } else {
                        LoginManager.this.onLoginContinue(cb);
                    }
                } else {
                    LoginManager.this.onFailed(code, message, cb);
                }
            }
        });
    }

    /**
     * Submits an activation code. Success clears needActive, so onLoginContinue no longer stops at
     * 106.
     */
    public void doActivate(Object tag, Context context, String code, final StatusCallback cb) {
        ServerApi.activateCode(tag, context, code, new HttpCallback() {
            public void callback(int code, String message, Map<?, ?> data) {
                Log.debug("LoginManager", "activateCode Callback,code = " + code + ",message = " + message);
                if(code==0) {
                    LoginManager.this.loginContext.loginResult.setNeedActive(false);
                    LoginManager.this.onLoginContinue(cb);
                } else {
                    LoginManager.this.onFailed(code, message, cb);
                }
            }
        });
    }

    /**
     * Binds a phone through GamePlus. Success clears needBindPhone, stores the phone under
     * "gl_bindphone" in shared preferences and resumes the follow-up checks.
     */
    public void doThirdBindPhone(Object tag, final Context context, final String phone, String validCode, final StatusCallback cb) {
        GamePlus.changeThirdBindPhone(tag, context, phone, validCode, new HttpCallback() {
            public void callback(int code, String message, Map<?, ?> data) {
                android.util.Log.e(LoginManager.TAG, "doThirdBindPhone: code: " + code + ", msg: " + message + ", map: " + data);
                if (code==0) {
                    LoginManager.this.loginContext.loginResult.setNeedBindPhone(false);
                    SharedPreferencesUtil.setSharedPreferences(context, "gl_bindphone", phone);
                    LoginManager.this.onLoginContinue(cb);
                } else {
                    LoginManager.this.onFailed(code, message, cb);
                }
            }
        });
    }

    /**
     * Sends real-name info and phone binding in one request. Success marks real info as filled and
     * clears needBindPhone before resuming the follow-up checks.
     */
    public void doThirdFillRealBindPhone(Object tag, Context context, String name, String idCard, String phone, String validCode, final StatusCallback cb) {
        ServerApi.thirdAccountRealInfoBindPhone(tag, context, name, idCard, phone, validCode, new HttpCallback() {
            public void callback(int code, String message, Map<?, ?> data) {
                android.util.Log.e(LoginManager.TAG, "doThirdFillRealBindPhone: code: " + code + ", msg: " + message + ", map: " + data);
                if(code==0) {
                    LoginManager.this.loginContext.loginResult.fillRealInfo();
                    LoginManager.this.loginContext.loginResult.setNeedBindPhone(false);
                    LoginManager.this.onLoginContinue(cb);
                } else {
                    LoginManager.this.onFailed(code, message, cb);
                }
            }
        });
    }

    /**
     * Shared handler for password login and check-code login replies. A check request (next action
     * "8") with a riskConfirm shows the challenge chosen by image code type, as in doClickSendSms
     * but with an empty type argument, and does not call cb. Otherwise code 0 saves the phone,
     * sets loginMethod 4, stores a quick-login entry and finishes through onLoginSuccess. Any
     * other code goes to onPwdLoginFailedCallback.
     */
    private void onPwdLoginCallback(LoginConfirm confirm, RiskCtrlInterface riskConfirm, final String phoneStr, final StatusCallback cb, int code, String message, LoginInfoModel data) {
        if (data != null && "8".equals(data.getNextAction()) && riskConfirm!= null) {
            if (!TextUtils.isEmpty(data.getImagecodeType())) {
                switch (data.getImagecodeType()) {
                    case "1":
                        riskConfirm.showImageCode(data.getCheckCodeGuid(), phoneStr, data.getCheckCodeUrl(), "");
                        break;
                    case "2":
                        riskConfirm.showQuickValidate(data.getCheckCodeGuid(), phoneStr, data.getCheckCodeUrl(), "", data.getSdg_width(), data.getSdg_height());
                        break;
                    case "4":
                        if (data.getCaptchaParams() != null && data.getCaptchaParams().gtData != null) {
                            try {
                                riskConfirm.showGeeTestValidate(GsonUtil.toJson(data.getCaptchaParams().gtData), data.getCheckCodeGuid(), phoneStr, "");
                            } catch (Exception e) {
                            }
                        }

                        break;
                }
            } else {
                riskConfirm.showImageCode(data.getCheckCodeGuid(), phoneStr, data.getCheckCodeUrl(), "");
            }
        } else {
            if(code == 0) {
                data.setPhone(phoneStr);
                this.loginMethod = 4;
                QuickLoginData.setQuickLogin(this.context, data);
                this.onLoginSuccess(data, false, false, cb);
            } else {
                // nextData holds the challenge id and URL only when the reply asked for a check;
                // otherwise it stays empty, so onFailed always receives a map here.
                Map<String, String> nextData = new HashMap();
                if (data != null && "8".equals(data.getNextAction())) {
                    nextData.put("checkCodeGuid", data.getCheckCodeGuid());
                    nextData.put("checkCodeUrl", data.getCheckCodeUrl());
                }

                this.onPwdLoginFailedCallback(confirm, phoneStr, cb, code, message, nextData);

            }
        }

    }

    /**
     * Code 32 with a confirm shows a dialog whose four callbacks all lead to 101; every other case
     * reports the failure together with nextData.
     */
    protected void onPwdLoginFailedCallback(LoginConfirm confirm, String phoneStr, final StatusCallback cb, int code, String message, Map<String, String> nextData) {
        if(32 == code && confirm != null) {
            ErrorCallback ca = new ErrorCallback() {
                public void callback(int code, String message) {
                    LoginManager.this.onCallback(101, cb, (Map)null);
                }
            };
            confirm.confirm((String)null, ca, ca, ca, ca);
        } else {
            this.onFailed(code, message, cb, nextData);
        }
    }

    /**
     * Password login. onPwdLoginCallback handles the reply, using the confirm for code 32 and
     * riskConfirm for challenges.
     */
    public void doPwdLogin(Object tag, Context context, final LoginConfirm confirm, RiskCtrlInterface riskConfirm, final String phoneStr, String pwd, final StatusCallback cb) {
        ServerApi.pwdLogin(tag, context, phoneStr, pwd, new HttpDefaultCallback<LoginInfoModel>() {
            public void callback(int code, String message, LoginInfoModel data) {
                Log.debug("LoginManager", "onPwdLogin Callback,code = " + code + ",message = " + message);
                LoginManager.this.onPwdLoginCallback(confirm, riskConfirm, phoneStr, cb, code, message, data);
            }
        });
    }

    /**
     * Small-account login. Success sets loginMethod 7, which later makes doBackExtend return to
     * 103 and sets hasBack to "1" in the 105 and 106 data.
     */
    public void doSmallAccountLogin(Object tag, Context context, String account, final StatusCallback cb) {
        ServerApi.smallAccountLogin(tag, context, account, new HttpDefaultCallback<LoginInfoModel>() {
            public void callback(int code, String message, LoginInfoModel data) {
                Log.debug("LoginManager", "onSmallAccountLogin Callback,code = " + code + ",message = " + message);
                if(code != 0) {
                    LoginManager.this.onFailed(code, message, cb);
                } else {
                    LoginManager.this.loginMethod = 7;
                    LoginManager.this.onLoginSuccess(data, false, false, cb);
                }
            }
        });
    }

    /**
     * Token login through ServerApi.thirdLogin. Success sets loginMethod 8 and saves the skip
     * period, skip-bind and change-phone values from the reply in shared preferences before
     * finishing the login.
     */
    public void doThirdLogin(Object tag, final Context context, String access_token, String open_id, String type, final StatusCallback cb) {
        ServerApi.thirdLogin(tag, context, access_token, open_id, type, new HttpDefaultCallback<LoginInfoModel>() {
            public void callback(int code, String message, LoginInfoModel data) {
                Log.debug("LoginManager", "doThirdLogin Callback,code = " + code + ",message = " + message);
                if (code != 0) {
                    LoginManager.this.onFailed(code, message, cb);
                } else {
                    LoginManager.this.loginMethod = 8;
                    SharedPreferencesUtil.setSharedPreferences(context, "KEY_THIRD_BIND_PHONE_REFUSE_DAYS", data.getSkip_period());
                    SharedPreferencesUtil.setSharedPreferences(context, "KEY_LOGIN_SKIP_BIND", data.getCan_skip_bind());
                    SharedPreferencesUtil.setSharedPreferences(context, "KEY_LOGIN_CAN_CHANGE_BIND", data.getCan_change_phone());
                    LoginManager.this.onLoginSuccess(data, false, false, cb);
                }
            }
        });
    }

    /**
     * Same handling as doThirdLogin, including loginMethod 8, but without saving the bind
     * preferences.
     */
    public void doDaoyuAuthLogin(Object tag, Context context, String type, String token, final StatusCallback cb) {
        ServerApi.daoyuAuthLogin(tag, context, type, token, new HttpDefaultCallback<LoginInfoModel>() {
            public void callback(int code, String message, LoginInfoModel data) {
                Log.debug("LoginManager", "doDaoyuLoginNew Callback,code = " + code + ",message = " + message);
                if(code!=0) {
                    LoginManager.this.onFailed(code, message, cb);
                } else {
                    LoginManager.this.loginMethod = 8;
                    LoginManager.this.onLoginSuccess(data, false, false, cb);
                }

            }
        });
    }

    /**
     * Guest login through the four-argument onLoginSuccess with cancelable true, so after the
     * account is saved the flow stops at 107 instead of running the follow-up checks. loginData is
     * set before the call, and saveLoginInfo sets it again.
     */
    public void doClickGuestLogin(Object tag, Context context, final StatusCallback cb) {
        ServerApi.guestLogin(tag, context, new HttpDefaultCallback<LoginInfoModel>() {
            public void callback(int code, String message, LoginInfoModel data) {
                Log.debug("LoginManager", "doGuestLogin Callback,code = " + code + ",message = " + message);
                if(code!=0) {
                    LoginManager.this.onFailed(code, message, cb);
                } else {
                    LoginManager.this.loginMethod = 6;
                    LoginManager.this.loginContext.loginData = data;
                    LoginManager.this.onLoginSuccess(data, true, false, cb);
                }
            }
        });
    }

    /**
     * Same request as doClickGuestLogin, but it calls the five-argument onLoginSuccess with guest
     * true, so the flow moves to 114 instead of 107.
     */
    public void doQuickGuestLogin(Object tag, Context context, final StatusCallback cb) {
        ServerApi.guestLogin(tag, context, new HttpDefaultCallback<LoginInfoModel>() {
            public void callback(int code, String message, LoginInfoModel data) {
                Log.debug("LoginManager", "doGuestLogin Callback,code = " + code + ",message = " + message);
                if(code != 0) {
                    LoginManager.this.onFailed(code, message, cb);
                } else {
                    LoginManager.this.loginMethod = 6;
                    LoginManager.this.loginContext.loginData = data;
                    LoginManager.this.onLoginSuccess(data, true, true, false, cb);
                }
            }
        });
    }

    /**
     * Moves to 113, where doClose skips the dialog and the jump table leads to 204.
     */
    public void doPayGuestUpgrade(StatusCallback cb) {
        this.onCallback(113, cb, (Map)null);
    }

    /**
     * Stores the guest account from loginData as a quick-login entry and resumes the follow-up
     * checks.
     */
    public void doClickGuestEnterGame(StatusCallback cb) {
        QuickLoginData.setQuickLogin(this.context, this.loginContext.loginData);
        this.onLoginContinue(cb);
    }

    /**
     * Moves to 101 without a request.
     */
    public void doClickGuestUpgrade(StatusCallback cb) {
           this.onCallback(101, cb, (Map)null);
    }

    public void doClickConfirmAccDesc(Object tag, final Context context, String pid, String token, final StatusCallback cb) {
    }

    /**
     * Only sets the event userId from the login done data; cb is not called and state does not
     * change.
     */
    public void doClickConfirmGuestUpgradeFinish(Context context, StatusCallback cb) {
        EventLog.setGlobalParams("userId", (String) this.getLoginDoneData().get("userid"));
        Log.debug("LoginManager", "guest upgrade params" + " userid = " + (String) this.getLoginDoneData().get("userid"));
    }

    /**
     * Remembers the typed phone in loginContext and moves to 117. From there the jump table sends
     * doBack to 102 and doClose to 1.
     */
    public void doClickForgetPassword(String phoneStr, StatusCallback cb) {
        this.loginContext.inputPhoneStr = phoneStr;
        this.onCallback(117, cb, (Map)null);
    }

    /**
     * Sets a password for the current account. Success marks the password as set, records
     * loginMethod 4, stores loginData as a quick-login entry and resumes the follow-up checks.
     */
    public void doSetPassword(Object tag, Context context, String pwd, final StatusCallback cb) {
        ServerApi.setPassword(tag, context, "", pwd, new HttpCallback() {
            public void callback(int code, String message, Map<?, ?> data) {
                Log.debug("LoginManager", "doSetPassword Callback,code = " + code + ",message = " + message);
                if(code == 0) {
                    LoginManager.this.loginContext.loginResult.setPasswordSuccess();
                    LoginManager.this.loginMethod = 4;
                    QuickLoginData.setQuickLogin(LoginManager.this.context, LoginManager.this.loginContext.loginData);
                    LoginManager.this.onLoginContinue(cb);
                } else {
                    LoginManager.this.onFailed(code, message, cb);
                }
            }
        });
    }

    /**
     * Resets the password with the signed request and logs in with the reply. On success it shows
     * a toast, marks the password set, copies the phone into a non-null reply, stores the
     * quick-login entry and finishes through onLoginSuccess. loginMethod is left as it was.
     */
    public void doResetPwdLogin(Object tag, Context context, final String phone, String pwd, String sign, final StatusCallback cb) {
        ServerApi.resetPwdLogin(tag, context, phone, pwd, "", sign, new HttpDefaultCallback<LoginInfoModel>() {
            public void callback(int code, String message, LoginInfoModel data) {
                Log.debug("LoginManager", "doResetPwdLogin Callback,code = " + code + ",message = " + message + ", data = " + (data != null?data.toString():""));
                if(code == 0) {
                    ToastUtil.showMessage(LoginManager.this.context, "密码重置成功");
                    LoginManager.this.loginContext.loginResult.setPasswordSuccess();
                    if(data != null) {
                        data.setPhone(phone);
                    }

                    QuickLoginData.setQuickLogin(LoginManager.this.context, data);
                    LoginManager.this.onLoginSuccess(data, false, false, cb);
                } else {
                    LoginManager.this.onFailed(code, message, cb);
                }

            }
        });
    }

    /**
     * Clears the in-memory and stored login info, the real-info cancel flag and the typed phone.
     * It then logs out of ThirdLogin sessions and clears the event userId. state is not changed
     * and cb is not called.
     */
    public void doLogout(Object tag, Context context, StatusCallback cb) {
        this.saveLoginInfo(context, (LoginInfoModel)null);
        LoginData.setLoginInfo(context, (LoginInfoModel)null);
        this.loginContext.loginResult.setSetCancelRealInfo(false);
        this.loginContext.inputPhoneStr = "";
        ThirdLogin.thirdLogout(this.context, LoginController.getInstance());
        EventLog.setGlobalParams("userId", "");
        Log.debug("LoginManager", "set global params empty userId");
    }

    /**
     * Logs in with the stored quick-login entry for userId. A missing entry fails at once with
     * Constants.ERROR_LOGIN_FAILED. Otherwise the entry's auto-login key is sent; success records
     * loginMethod 2, refreshes the stored entry, saves the bind preferences and finishes the
     * login. Code 23 fails directly for a guest entry; for other entries it unchecks the agreement
     * box and asks through the confirm. Any other code reports the failure.
     */
    public void doQuickLogin(Object tag, Context context, final String userId, final boolean isGuest, final LoginConfirm confirm, final QuickLoginView.QuickLoginCallback quickLoginCallback, final StatusCallback cb) {
        // The entry is looked up with the manager's own context, not the context argument.
        QuickLoginModel.QuickItem data = QuickLoginData.getQuickLoginData(this.context, userId);
        Log.debug("LoginManager", "userId = " + userId);
        if(data == null) {
            this.onFailed(Constants.ERROR_LOGIN_FAILED, ErrorCodeUtil.getMessageByErrorCode("-10869608", ""), cb);
        } else {
            final String autokey = data.getAutoKey();
            final String phone = data.getPhoneStr();
            // the auto-login key is a credential and is kept out of the log
            Log.debug("LoginManager", "phone = " + phone);
            // The request is tagged with this manager, not the caller's tag.
            ServerApi.autoLogin(this, this.context, autokey, new HttpDefaultCallback<LoginInfoModel>() {
                public void callback(int code, String message, LoginInfoModel data) {
                    if (code == 0) {
                        data.setPhone(phone);
                        LoginManager.this.loginMethod = 2;
                        QuickLoginData.setQuickLogin(LoginManager.this.context, data);
                        SharedPreferencesUtil.setSharedPreferences(context, "KEY_THIRD_BIND_PHONE_REFUSE_DAYS", data.getSkip_period());
                        SharedPreferencesUtil.setSharedPreferences(context, "KEY_LOGIN_SKIP_BIND", data.getCan_skip_bind());
                        SharedPreferencesUtil.setSharedPreferences(context, "KEY_LOGIN_CAN_CHANGE_BIND", data.getCan_change_phone());
                        LoginManager.this.onLoginSuccess(data, false, false, cb);
                    }else{
                        if(23 == code) {
                            if(isGuest) {
                                LoginManager.this.onFailed(code, message, cb);
                            } else {
                                SharedPreferencesUtil.setSharedPreferences(LoginManager.this.context, "agreement_checkbox_selected", false);
                                // Second confirm callback: it cancels through the jump table,
                                // drops the stored entry and tells the quick-login view which
                                // userId was removed.
                                final ErrorCallback onCent = new ErrorCallback() {
                                    public void callback(int code, String message) {
                                        LoginManager.this.doCancel(confirm, cb);
                                        QuickLoginData.removeQuickLoginData(LoginManager.this.context, userId);
                                        if (quickLoginCallback != null) {
                                            quickLoginCallback.callBack(userId);
                                        }

                                    }
                                };
                                // Remaining confirm callbacks: they forget the account, drop the
                                // entry, keep the phone as typed input and open phone mode, which
                                // reports 101 with the phone in the data.
                                ErrorCallback ph = new ErrorCallback() {
                                    public void callback(int code, String message) {
                                        LoginManager.this.saveLoginInfo(LoginManager.this.context, (LoginInfoModel)null);
                                        HashMap data = new HashMap();
                                        data.put("phone", phone);
                                        QuickLoginData.removeQuickLoginData(LoginManager.this.context, userId);
                                        LoginManager.this.loginContext.inputPhoneStr = phone;
                                        LoginManager.this.onStartPageNaive(false, true, data, cb);
                                    }
                                };
                                if (confirm != null) {
                                    confirm.confirm((String)null, ph, onCent, ph, ph);
                                }
                            }
                        } else {
                            LoginManager.this.onFailed(code, message, cb);
                        }

                    }
                }
            });
        }
    }

    /**
     * Cancels the real-info step, passing whether the state was 301, and resumes the follow-up
     * checks.
     */
    public void doClickCancelFillRealInfo(StatusCallback cb) {
        this.loginContext.loginResult.cancelRealInfo(this.state == 301);
        this.onLoginContinue(cb);
    }

    /**
     * Result of a guest flow started for payment. Success adopts the given context and reports 2
     * with its done data. A failure while state is already 1 reports 3 through onCallback;
     * otherwise state becomes 1 and is reported directly, so the status-1 clearing in onCallback
     * is skipped.
     */
    public void doPayGuestCallback(int code, boolean isNetError, LoginContext loginResult, StatusCallback cb) {
        Log.debug("LoginManager", "doPayGuestCallback code = " + code);
        if(code == 0) {
            this.loginContext = loginResult;
            this.onCallback(2, cb, this.getLoginDoneData());
        } else {
            int old;
            if(this.state == 1) {
                this.onCallback(3, cb, (Map)null);
            } else {
                old = this.state;
                this.state = 1;
                if(cb != null) {
                    cb.callback(0, "", old, this.state, new HashMap());
                }
            }
        }

    }

    /**
     * Like doPayGuestCallback, but success adopts the context, records loginMethod 9 and runs
     * onLoginSuccess with its loginData, and a network error moves to 100. Example: code 5 without
     * a network error in state 113 sets state 1 and reports callback(0, "", 113, 1, {}).
     */
    public void doGuestCallback(int code, boolean isNetError, LoginContext loginResult, StatusCallback cb) {
        Log.debug("LoginManager", "doGuestCallback code = " + code);
        if(code == 0) {
            this.loginContext = loginResult;
            this.loginMethod = 9;
            this.onLoginSuccess(loginResult.loginData, false, false, cb);
        } else if(isNetError) {
            this.onCallback(100, cb, (Map)null);
        } else {
            int old;
            if(this.state == 1) {
                this.onCallback(3, cb, (Map)null);
            } else {
                old = this.state;
                this.state = 1;
                if(cb != null) {
                    cb.callback(0, "", old, this.state, new HashMap());
                }
            }
        }

    }

    /**
     * Start choice without the quick list: 101 when Config.SHOW_SMS_LOGIN is set, else 100.
     */
    public void doOtherLogin(StatusCallback cb) {
        this.onStartPageNaive(false, false, new HashMap(), cb);
    }

    /**
     * Drops the entry, then shows the start choice with quick true, so 112 is reached only while
     * other entries remain.
     */
    public void doQuickLoginRemove(Context context, String userId, StatusCallback cb) {
        QuickLoginData.removeQuickLoginData(context, userId);
        this.onStartPageNaive(true, false, new HashMap(), cb);
    }

    public RealInfoData getRealInfoData() {
        // Reads through the current loginContext, which the guest callbacks may replace.
        return this.loginContext.loginResult.realInfoData;
    }

    public LoginContext getLoginContext() {
        return this.loginContext;
    }

    public String getGuestId() {
        // Empty string before any login data has been saved.
        return this.loginContext.loginData == null? "": this.loginContext.loginData.getGuestId();
    }

    public boolean isFillRealInfo() {
        // These three checks read only state.
        return 105 == this.state;
    }

    public boolean isBindPhone() {
        return 115 == this.state;
    }

    public boolean isActivate() {
        return 106 == this.state;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Reads the stored login info. An empty auto-login key goes straight to the start choice; any
     * other key tries an automatic login.
     */
    protected void onStartPage(LoginConfirm confirm, StatusCallback cb) {
        LoginInfoModel loginInfoModel = LoginData.getLoginInfo(this.context);
        final String autokey = loginInfoModel.getAutokey();
        final String phone = loginInfoModel.getPhone();
        if(autokey.length() == 0) {
            this.onStartPageNaive(true, false, new HashMap(), cb);
        } else {
            this.tryAutoLogin(autokey, phone, confirm, cb);
        }

    }

    /**
     * Automatic login with the stored key. Success records loginMethod 1, saves the bind
     * preferences and finishes the login. A failure without a confirm, or with code 23, shows the
     * start choice. Other failures ask through the confirm: its second callback sends the same
     * request again and may land here again, and the others forget the account before showing the
     * start choice.
     */
    private void tryAutoLogin(final String autokey, final String phone, final LoginConfirm confirm, final StatusCallback cb) {
        ServerApi.autoLogin(this, this.context, autokey, new HttpDefaultCallback<LoginInfoModel>() {
            public void callback(int code, String message, LoginInfoModel data) {
                if(code == 0) {
                    LoginManager.this.loginMethod = 1;
                    data.setPhone(phone);
                    SharedPreferencesUtil.setSharedPreferences(LoginManager.this.context, "KEY_THIRD_BIND_PHONE_REFUSE_DAYS", data.getSkip_period());
                    SharedPreferencesUtil.setSharedPreferences(LoginManager.this.context, "KEY_LOGIN_SKIP_BIND", data.getCan_skip_bind());
                    SharedPreferencesUtil.setSharedPreferences(LoginManager.this.context, "KEY_LOGIN_CAN_CHANGE_BIND", data.getCan_change_phone());
                    LoginManager.this.onLoginSuccess(data, false, false, cb);
                } else {
                    if(confirm == null) {
                        LoginManager.this.onStartPageNaive(true, false, new HashMap(), cb);
                    } else if(23 == code) {
                        LoginManager.this.onStartPageNaive(true, false, new HashMap(), cb);
                    } else {
                        final ErrorCallback cb1 = new ErrorCallback() {
                            public void callback(int code, String message) {
                                LoginManager.this.tryAutoLogin(autokey, phone, confirm, cb);
                            }
                        };
                        ErrorCallback c = new ErrorCallback() {
                            public void callback(int code, String message) {
                                LoginManager.this.saveLoginInfo(LoginManager.this.context, (LoginInfoModel)null);
                                LoginManager.this.onStartPageNaive(true, false, new HashMap(), cb);
                            }
                        };
                        confirm.confirm((String)null, c, cb1, c, c);
                    }
                }

            }
        });
    }

    /**
     * Chooses the first form. Phone mode gives 101 with the given data; otherwise 112 when quick
     * is set and quick-login entries exist, then 101 if Config.SHOW_SMS_LOGIN, else 100. Only the
     * phone-mode branch passes data on. Example: quick true with no stored entries and SMS login
     * off reports 100.
     */
    private void onStartPageNaive(boolean quick, boolean isPhoneMode, Map<String, String> data, StatusCallback cb) {
        if(isPhoneMode) {
            this.onCallback(101, cb, data);
        } else if(quick && !QuickLoginData.isEmpty(this.context)) {
            this.onCallback(112, cb, (Map)null);
        } else if(Config.SHOW_SMS_LOGIN) {
            this.onCallback(101, cb, (Map)null);
        } else {
            this.onCallback(100, cb, (Map)null);
        }

    }

    /**
     * The second argument here is cancelable; guest is always false on this path.
     */
    protected void onLoginSuccess(LoginInfoModel data, boolean cancelable, boolean silent, StatusCallback cb) {
        this.onLoginSuccess(data, false, cancelable, silent, cb);
    }

    /**
     * Saves the account into loginContext. initData then resets state to 0 and the result flags
     * before update refills them from data, so the next onCallback reports 0 as the old state. A
     * new user ("1") triggers the register-finished notification, which casts the context to
     * Activity and fails for any other context. After that, guest leads to 114, cancelable to 107,
     * silent stops without a report, and otherwise onLoginContinue picks the next step.
     */
    protected void onLoginSuccess(LoginInfoModel data, boolean guest, boolean cancelable, boolean silent, StatusCallback cb) {
        Log.debug("LoginManager", "onLoginSuccess data = " + data);
        this.saveLoginInfo(this.context, data);
        this.initData();
        this.loginContext.loginResult.update(this.context, data);
        String isNewUser = data.getIsNewUser();
        if (isNewUser!=null && isNewUser.equals("1")) {
            Map<String,String> result = new HashMap<>();
            result.put("method","mobile");
            result.put("result_code","0");
            result.put("isNewUser",isNewUser);
            result.put("userId",data.getUserid());
            SdkProvider.getInstance().notifyAfterRegisterFinished((Activity) context,result);
        }
        if(guest) {
            this.onCallback(114, cb, (Map)null);
            return;
        }

        if(cancelable) {
            this.onCallback(107, cb, (Map)null);
            return;
        }

        if(!silent) {
            this.onLoginContinue(cb);
        }

    }

    /**
     * Picks the first pending follow-up step in a fixed order: 116 when real info is shown, a
     * phone must be bound and binding cannot be skipped; 104 when a password must be set; 103 when
     * extend accounts exist; 105 for real info; 106 for activation; 115 for phone binding alone.
     * With none pending, it reports 2, which saves loginData through onCallback. Steps that clear
     * their flag call back here, so this order decides what comes next.
     */
    private void onLoginContinue(StatusCallback cb) {
        Map data = new HashMap();
        if(this.loginContext.loginResult.isShowForLogin()&&this.loginContext.loginResult.isNeedBindPhone()
                &&!this.loginContext.loginResult.isCanSkipBindPhone()){
            Log.debug(TAG, "onLoginContinue->LoginStatus.LOGIN_REALINFO_BIND_PHONE");
            data.put("realInfoNotification", this.loginContext.loginData.getRealInfoNotification());
            this.onCallback(116, cb, data);
            return;
        }
        if(this.loginContext.loginResult.isNeedSetPassword()) {
            Log.debug("LoginManager", "onLoginContinue->loginContext.loginResult.isNeedSetPassword()->true");
            data.put("phone", this.loginContext.loginData.getPhone());
            this.onCallback(104, cb, data);
            return;
        }
        if(this.loginContext.loginResult.isHasExtendAcc()) {
            Log.debug("LoginManager", "onLoginContinue->loginContext.loginResult.isHasExtendAcc()->true");
            this.onCallback(103, cb, (Map)null);
            return;
        }
        if(this.loginContext.loginResult.isShowForLogin()) {
            Log.debug("LoginManager", "onLoginContinue->loginContext.loginResult.isShowForLogin()->true");
            // force is "1" or "0"; hasBack is "1" only after a small-account login (loginMethod
            // 7), matching the doBackExtend case that returns to 103.
            data.put("force", this.loginContext.loginResult.isForceForLogin()?"1":"0");
            data.put("hasBack", this.loginMethod == 7?"1":"0");
            data.put("realInfoNotification", this.loginContext.loginData.getRealInfoNotification());
            this.onCallback(105, cb, data);
            return;
        }
        if(this.loginContext.loginResult.isNeedActive()) {
            Log.debug("LoginManager", "onLoginContinue->loginContext.loginResult.isNeedActive()->true");
            data.put("hasBack", this.loginMethod == 7?"1":"0");
            this.onCallback(106, cb, data);
            return;
        }

        // Reached only when real info is not shown; when it is shown and binding can be skipped,
        // 105 was reported above instead.
        if(!loginContext.loginResult.isShowForLogin()&&loginContext.loginResult.isNeedBindPhone()){
            Log.debug(TAG, "onLoginContinue->loginContext.loginResult.isNeedBindPhone()->true");
            data.put("phone", this.loginContext.loginData.getPhone());
            this.onCallback(115, cb, data);
            return;
        }
        // Written only when the login finishes with no follow-up step left.
        SharedPreferencesUtil.setSharedPreferences(context, "agreement_status", "ghome_reopen");
        Log.debug("LoginManager", "onLoginContinue->final else");
        data = this.getLoginDoneData();
        if (data != null) {
            EventLog.setGlobalParams("userId", (String) data.get("userid"));
            Log.debug("LoginManager", "set global params" + " userid = " + (String) data.get("userid"));
        }

        Map map = new HashMap();
        map.put("id", "登录成功");
        EventLog.onEvent(this.context, "businessEvent", map);
        this.onCallback(2, cb, data);
    }

    /**
     * Resets state to 0 and the login result flags; loginData and loginMethod are left as they
     * are.
     */
    private void initData() {
        this.state = 0;
        this.loginContext.loginResult.init();
    }

    /**
     * Fills the default transitions; each entry maps a (state, op) pair to the status onJump moves
     * to. 0 restarts from the start page, 1 cancels and 102 goes through onJumpPassword. Calling
     * it again overwrites the same keys, which also undoes setPasswordBack.
     */
    protected void initJump() {
        Log.debug("LoginManager", "initJump");
        this.mapJump.put(new PairKey(102, "doBack"), 101);
        this.mapJump.put(new PairKey(102, "doClose"), 1);
        this.mapJump.put(new PairKey(102, "doClickSmsLogin"), 101);
        this.mapJump.put(new PairKey(102, "doClickForgetPassword"), 117);
        this.mapJump.put(new PairKey(102, "doCancel"), 101);
        this.mapJump.put(new PairKey(101, "doClose"), 1);
        this.mapJump.put(new PairKey(101, "doBack"), 100);
        this.mapJump.put(new PairKey(101, "doCancel"), 101);
        this.mapJump.put(new PairKey(101, "doClickPwdLogin"), 102);
        this.mapJump.put(new PairKey(100, "doClickSmsLogin"), 101);
        this.mapJump.put(new PairKey(100, "doClose"), 1);
        this.mapJump.put(new PairKey(100, "doCancel"), 100);
        this.mapJump.put(new PairKey(103, "doClose"), 1);
        this.mapJump.put(new PairKey(103, "doBack"), 0);
        this.mapJump.put(new PairKey(107, "doClose"), 100);
        this.mapJump.put(new PairKey(201, "doClose"), 1);
        this.mapJump.put(new PairKey(201, "doBack"), 100);
        this.mapJump.put(new PairKey(117, "doBack"), 102);
        this.mapJump.put(new PairKey(117, "doClose"), 1);
        this.mapJump.put(new PairKey(104, "doBack"), 101);
        this.mapJump.put(new PairKey(104, "doCancel"), 101);
        this.mapJump.put(new PairKey(104, "doClose"), 1);
        this.mapJump.put(new PairKey(106, "doClose"), 101);
        this.mapJump.put(new PairKey(106, "doCancel"), 1);
        this.mapJump.put(new PairKey(105, "doClose"), 101);
        this.mapJump.put(new PairKey(105, "doCancel"), 105);
        this.mapJump.put(new PairKey(112, "doBack"), 1);
        this.mapJump.put(new PairKey(112, "doClose"), 1);
        this.mapJump.put(new PairKey(301, "doCancel"), 301);
        this.mapJump.put(new PairKey(301, "doClose"), 2);
        this.mapJump.put(new PairKey(113, "doClose"), 204);
        this.mapJump.put(new PairKey(115, "doClose"), 101);
        this.mapJump.put(new PairKey(116, "doClose"), 101);
    }

    /**
     * Changes the back target of 104 from the 101 set by initJump to 100; the entry stays until
     * initJump runs again.
     */
    private void setPasswordBack(boolean bool) {
        Log.debug("LoginManager", "passwordBack = " + bool);
        this.mapJump.put(new PairKey(104, "doBack"), 100);
    }

    /**
     * Keeps data as loginData and derives userId from it, falling back to the guest id when
     * StringUtils.isNull reports the user id as null. With non-null data, isGuest is true exactly
     * when the guest id is non-empty. Passing null clears userId and the phone but leaves isGuest
     * as it was.
     */
    public void saveLoginInfo(Context context, LoginInfoModel data) {
        this.loginContext.loginData = data;
        if(data != null) {
            String userId = data.getUserid();
            if(StringUtils.isNull(userId)) {
                userId = data.getGuestId();
            }

            if(TextUtils.isEmpty(data.getGuestId())) {
                this.loginContext.isGuest = false;
            } else {
                this.loginContext.isGuest = true;
            }

            this.loginContext.userId = userId;
            this.loginContext.loginPhoneStr = data.getPhone();
        } else {
            this.loginContext.userId = null;
            this.loginContext.loginPhoneStr = "";
        }

        Log.debug("LoginManager", "saveLoginInfo isGuest = " + this.loginContext.isGuest + this.loginContext);
    }

    /**
     * Central step change: stores status as state and reports the previous and new state to cb
     * with code 0 and a non-null data map. Status 1 also resets loginMethod and forgets the
     * account; 2 saves loginData as the stored login info; 202 and 203 clear the guest flag and
     * the stored guest quick-login entry. These side effects run even when cb is null.
     */
    protected void onCallback(int status, StatusCallback cb, Map<String, String> data) {
        Log.debug("LoginManager", "status = " + status + " , state = " + this.state);
        int old = this.state;
        this.state = status;
        if(1 == status) {
            this.loginMethod = 0;
            this.saveLoginInfo(this.context, (LoginInfoModel)null);
        } else if(2 == status) {
            LoginData.setLoginInfo(this.context, this.loginContext.loginData);
        } else if(202 == status || 203 == status) {
            this.loginContext.isGuest = false;
            QuickLoginData.removeQuickLoginGuestData(this.context);
        }

        if(cb != null) {
            if(data == null) {
                data = new HashMap();
            }

            Log.debug("LoginManager", "onCallback data = " + data);
            cb.callback(0, "", old, this.state, (Map)data);
        }

    }

    /**
     * Reports 3 as both old and new state with null data. state is unchanged, so the next jump
     * still starts from the current step.
     */
    protected void onFailed(int code, String message, StatusCallback cb) {
        if(cb != null) {
            cb.callback(code, message, 3, 3, (Map)null);
        }

    }

    /**
     * Same as above, but passes data such as checkCodeGuid and checkCodeUrl to the caller.
     */
    protected void onFailed(int code, String message, StatusCallback cb, Map<String, String> data) {
        if(cb != null) {
            cb.callback(code, message, 3, 3, data);
        }

    }

    protected Map<String, String> getLoginDoneData() {
        return this.loginContext.getLoginDoneData();
    }

    /**
     * Looks up the next status for (state, op); a missing entry only logs an error, and cb is not
     * called. 0 forgets the account and restarts with onStartPage without a confirm, 1 goes to
     * onJumpCancel, 102 to onJumpPassword, and any other status is reported through onCallback.
     * Example: in state 101, op "doBack" finds 100 and reports callback(0, "", 101, 100, {}).
     */
    protected void onJump(String op, StatusCallback cb) {
        Log.debug("LoginManager", "onJump op = " + op + ",state = " + this.state);
        Integer status = (Integer)this.mapJump.get(new PairKey(this.state, op));
        if(status == null) {
            Log.error("LoginManager", "onJump error:" + this.getClass().getName() + op + ",state = " + this.state);
        } else {
            Log.debug("LoginManager", "onJump op = " + op + ",state = " + this.state + ",new = " + status);
            if(status == 0) {
                this.onJumpInit();
                this.onStartPage((LoginConfirm)null, cb);
            } else if(1 == status) {
                Log.debug("LoginManager", "onJumpCancel " + (1 == status));
                this.onJumpCancel(cb);
            } else if(102 == status) {
                this.onJumpPassword(cb);
            } else {
                Log.debug("LoginManager", "onCallback(status, cb, null) " + (1 == status));
                this.onCallback(status, cb, (Map)null);
            }
        }

    }

    /**
     * Runs before a restart from the start page and before doBackExtend's return to the start
     * choice; here it only forgets the account.
     */
    protected void onJumpInit() {
        this.saveLoginInfo(this.context, (LoginInfoModel)null);
    }

    /**
     * Reports 1, which through onCallback also resets loginMethod and forgets the account.
     */
    protected void onJumpCancel(StatusCallback cb) {
        Log.debug("LoginManager", "protected onJumpCancel");
        this.onCallback(1, cb, (Map)null);
    }

    /**
     * Reports 102 through onCallback.
     */
    protected void onJumpPassword(StatusCallback cb) {
        this.onCallback(102, cb, (Map)null);
    }
}
