/*
 * Front object for the login UI: nearly every call is forwarded to whichever LoginManager sits in
 * the manager field. Normally that is the base loginManager, but doClickGuestUpgrade and doPay
 * temporarily install a GuestManager or PayManager built on the current manager's LoginContext.
 * Their completion callback puts the previous manager back and hands it the result. While a
 * temporary manager is installed, forwarded calls, isGuestProcess and isPayProcess act on it; init
 * resets the field to the base manager.
 */
package com.galmera.gameplus.login;

import android.content.Context;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.model.GuestManager;
import com.galmera.gameplus.login.model.LoginConfirm;
import com.galmera.gameplus.login.model.LoginManager;
import com.galmera.gameplus.login.model.PayManager;
import com.galmera.gameplus.login.model.RiskCtrlInterface;
import com.galmera.gameplus.login.model.StatusCallback;
import com.galmera.gameplus.login.ui.QuickLoginView;
import com.galmera.gameplus.utils.StringUtils;

public class LoginDispatcher {
    private static final String TAG = "LoginDispatcher";

    /**
     * Base manager, created once; init and the real-info data used by doPay always go through it,
     * whatever manager is current.
     */
    protected LoginManager loginManager;
    /**
     * Currently active manager and target of the forwarding methods; replaced by a GuestManager or
     * PayManager during those flows and restored by their callbacks.
     */
    protected LoginManager manager;

    public LoginDispatcher() {
        loginManager = new LoginManager();
        manager = loginManager;
    }

    /**
     * Re-initializes the base manager and drops any temporary manager still installed, so an
     * unfinished guest or pay flow stops receiving forwarded calls; that flow's callback can still
     * reassign the field later.
     */
    public void init(Context mContext) {
        loginManager.init(mContext);
        manager = loginManager;
    }

    /**
     * Returns the current manager's context, so during a guest or pay flow it comes from the
     * temporary manager.
     */
    LoginContext getLoginContext() {
        return manager.getLoginContext();
    }

    public void doStart(LoginConfirm loginConfirm, StatusCallback statusCallback) {
        manager.doStart(loginConfirm, statusCallback);
    }

    public void doGameGuestUpgrade(Context mContext, LoginConfirm loginConfirm, StatusCallback statusCallback) {
        // The guest id comes from stored login info and stays empty when none is stored;
        // doClickGuestUpgrade then substitutes the current manager's guest id if
        // StringUtils.isNull rejects it, since isLogin is false here.
        LoginInfoModel info = LoginData.getLoginInfo(mContext);
        String guestId = "";
        if (info != null) {
            guestId = info.getGuestId();
        }

        // The current manager is initialized before doClickGuestUpgrade captures it as the one to
        // restore.
        manager.init();
        doClickGuestUpgrade(mContext, false, guestId, loginConfirm, statusCallback);
    }

    public void doPay(Context mContext, LoginConfirm confirm, StatusCallback quickCallback, StatusCallback upgradeCallback) {
        // The stored login info's guest id wins when it exists and StringUtils.isNull does not
        // reject it; otherwise the current manager's id is used. Example: current g1 with no
        // stored info gives g1, and a stored g2 gives g2.
        String curGuestId = manager.getGuestId();
        String guestId = curGuestId;
        LoginInfoModel info = LoginData.getLoginInfo(mContext);
        if (info != null) {
            guestId = info.getGuestId();
        }
        if (StringUtils.isNull(guestId)) {
            guestId = curGuestId;
        }

        // Captured before the swap so the callback can restore whatever manager was active, which
        // may itself be a temporary manager.
        final LoginManager oldManager = manager;
        // This local PayManager shadows the field, so the swap below has to write this.manager
        // explicitly.
        PayManager manager = new PayManager(oldManager.getLoginContext(), guestId, confirm,
                new GuestManager.Callback() {
                    @Override
                    public void callback(int status, LoginContext loginContext, StatusCallback callback) {
                        // Return to the previous manager once the pay flow is finished
                        LoginDispatcher.this.manager = oldManager;
                        // Unlike the guest-upgrade callback, the restored manager is
                        // re-initialized before it receives the result, and isLogin is always
                        // passed as false.
                        LoginDispatcher.this.manager.init();
                        LoginDispatcher.this.manager.doPayGuestCallback(status, false, loginContext, callback);
                    }
                });
        // The PayManager is initialized before it becomes current, and the real-info data handed
        // to doPay is taken from the base loginManager rather than from the manager being
        // replaced.
        manager.initNoInitRealInfoData(mContext);
        this.manager = manager;
        manager.doPay(loginManager.getRealInfoData(), quickCallback);
    }

    public void doBack(StatusCallback statusCallback) {
        manager.doBack(statusCallback);
    }

    public void doCancel(LoginConfirm loginConfirm, StatusCallback statusCallback) {
        manager.doCancel(loginConfirm, statusCallback);
    }

    public void doClose(LoginConfirm loginConfirm, StatusCallback statusCallback) {
        manager.doClose(loginConfirm, statusCallback);
    }

    public void doCloseWindow(StatusCallback statusCallback) { manager.doCloseView(statusCallback); }

    public void doClickSmsLogin(StatusCallback statusCallback) {
        manager.doClickSmsLogin(statusCallback);
    }

    public void doClickPwdLogin(StatusCallback statusCallback) {
        manager.doClickPwdLogin(statusCallback);
    }

    /**
     * Only the account name and the callback are passed on to the manager.
     */
    public void doClickForgetPassword(Context mContext, String curAccName, StatusCallback statusCallback) {
        manager.doClickForgetPassword(curAccName, statusCallback);
    }

    public void doFillRealName(Object ui, Context mContext, String userId, String realName, boolean isAuthorize, StatusCallback statusCallback) {
        manager.doFillRealName(ui,mContext,userId,realName,isAuthorize,statusCallback);
    }

    public void doActivate(Object ui, Context mContext, String code, StatusCallback statusCallback) {
        manager.doActivate(ui,mContext,code,statusCallback);
    }

    public void doThirdBindPhone(Object ui, Context mContext, String openid, String openType, StatusCallback statusCallback) {
        manager.doThirdBindPhone(ui, mContext, openid, openType, statusCallback);
    }

    public void doThirdFillRealBindPhone(Object ui, Context mContext, String codeUrl, String openid, String params, String bindPhone, StatusCallback statusCallback) {
        manager.doThirdFillRealBindPhone(ui, mContext, codeUrl, openid, params, bindPhone, statusCallback);
    }

    public void doClickSendSms(Object ui, Context mContext, RiskCtrlInterface riskCtrl, String phone, String codeType, boolean isSecurity, StatusCallback statusCallback) {
        manager.doClickSendSms(ui, mContext, riskCtrl, phone, codeType, isSecurity, statusCallback);
    }

    public void doCheckCodeVerify(Object ui, Context mContext, int fromWhich, String phone, String code, String ticket, String scene, boolean isSecurity, StatusCallback statusCallback) {
        manager.doCheckCodeVerify(ui,mContext,fromWhich,phone,code,ticket,scene,isSecurity,statusCallback);
    }

    public void doSmsLogin(Object ui, Context mContext, String phoneNum, String code, String token, StatusCallback statusCallback) {
        manager.doSmsLogin(ui, mContext, phoneNum, code, token, statusCallback);
    }

     public void doPwdLogin(Object ui, Context mContext, LoginConfirm loginConfirm, RiskCtrlInterface riskCtrlInterface, String phone, String password, StatusCallback statusCallback) {
        manager.doPwdLogin(ui, mContext, loginConfirm,riskCtrlInterface,phone ,password, statusCallback);
    }

    public void doSmallAccountLogin(Object ui, Context mContext, String phone, StatusCallback statusCallback) {
        manager.doSmallAccountLogin(ui, mContext, phone, statusCallback);
    }

    public void doClickGuestLogin(Object ui, Context mContext, StatusCallback statusCallback) { manager.doClickGuestLogin(ui,mContext,statusCallback);   }

    public void doQuickGuestLogin(Object ui, Context mContext, StatusCallback statusCallback){
        manager.doQuickGuestLogin(ui,mContext,statusCallback);
    }

    public void doThirdLogin(Object ui, Context mContext, String openid, String params, String openType, StatusCallback statusCallback) {
        manager.doThirdLogin(ui,mContext,openid,params,openType, statusCallback);
    }
    public void doDaoyuAuthLogin(Object ui, Context mContext, String code, String state, StatusCallback statusCallback) {
        manager.doDaoyuAuthLogin(ui,mContext,code,state, statusCallback);
    }

    public void doClickGuestEnterGame(StatusCallback statusCallback) {
        manager.doClickGuestEnterGame(statusCallback);
    }

    public void doClickGuestUpgrade(Context mContext, boolean isLogin, String guestId, LoginConfirm loginConfirm, StatusCallback statusCallback) {
        // The current manager's guest id replaces the argument for a login-time upgrade, or when
        // StringUtils.isNull rejects the given id; otherwise the caller's id is kept.
        String curGuestId = manager.getGuestId();
        if (isLogin || StringUtils.isNull(guestId)) {
            guestId = curGuestId;
        }

        final LoginManager oldManager = manager;
        // Built on the current manager's LoginContext; its callback restores oldManager without
        // re-initializing it and passes the original isLogin on to doGuestCallback.
        GuestManager manager = new GuestManager(oldManager.getLoginContext(), guestId, loginConfirm,
                new GuestManager.Callback() {
                    @Override
                    public void callback(int status, LoginContext loginContext, StatusCallback callback) {
                        // Return to the previous manager once the guest upgrade is finished
                        LoginDispatcher.this.manager = oldManager;
                        LoginDispatcher.this.manager.doGuestCallback(status, isLogin, loginContext, callback);
                    }
                });
        // init runs before the swap, so the upgrade click below reaches a GuestManager that is
        // already prepared.
        manager.init(mContext);
        this.manager = manager;
        this.manager.doClickGuestUpgrade(statusCallback);
    }

    /**
     * Unlike doClickGuestUpgrade, no new manager is installed here; the click goes to whichever
     * manager is current.
     */
    public void doClickPayGuestUpgrade(Context mContext, LoginConfirm loginConfirm, StatusCallback statusCallback) {
        manager.doClickGuestUpgrade(statusCallback);
    }

    public void doClickConfirmAccDesc(Object ui, Context mContext, String code, String openType, StatusCallback statusCallback) {
        manager.doClickConfirmAccDesc(ui,mContext,code,openType,statusCallback);
    }

    public void doSetPassword(Object ui, Context mContext, String password, StatusCallback statusCallback) {
        manager.doSetPassword(ui,mContext,password,statusCallback);
    }

    public void doResetPwdLogin(Object ui, Context mContext, String phone, String code, String resetPwd, StatusCallback statusCallback) {
        manager.doResetPwdLogin(ui,mContext,phone,code,resetPwd,statusCallback);
    }

    public void doClickCancelFillRealInfo(StatusCallback statusCallback) {
        manager.doClickCancelFillRealInfo(statusCallback);
    }

    public void doLogout(Object ui, Context mContext, StatusCallback statusCallback) {
        manager.doLogout(ui, mContext, statusCallback);
    }

    public void doQuickLogin(Object ui, Context mContext, String name, boolean fixedSize, LoginConfirm loginConfirm, QuickLoginView.QuickLoginCallback quickLoginCallback, StatusCallback statusCallback) {
        manager.doQuickLogin(ui, mContext, name, fixedSize, loginConfirm,quickLoginCallback, statusCallback);
    }

    public void doOtherLogin(StatusCallback statusCallback) {
        manager.doOtherLogin(statusCallback);
    }

    public void doQuickLoginRemove(Context mContext, String uname, StatusCallback statusCallback) {
        manager.doQuickLoginRemove(mContext, uname, statusCallback);
    }

    /**
     * Does nothing unless a GuestManager is current, so a confirm arriving after that flow has
     * been restored is ignored.
     */
    public void doClickConfirmGuestUpgradeFinish(Context context, StatusCallback statusCallback) {
        if (manager instanceof GuestManager) {
            manager.doClickConfirmGuestUpgradeFinish(context, statusCallback);
        }
    }

    /**
     * Tests the class of the current manager, so it stays true only until the flow's callback or
     * init replaces that manager; isPayProcess works the same way.
     */
    public boolean isGuestProcess() {
        return manager instanceof GuestManager ? true : false;
    }

    public boolean isPayProcess() {
        return manager instanceof PayManager ? true : false;
    }

    public boolean isFillRealInfo() {
        return manager.isFillRealInfo();
    }

    public boolean isActivate() {
        return manager.isActivate();
    }

    public boolean isBindPhone() {
        return manager.isBindPhone();
    }

    /**
     * Writes the static Config.GUEST_ENABLE, so the setting applies globally rather than to this
     * dispatcher alone.
     */
    public void setGuestEnable(boolean isEnable) {
        Config.GUEST_ENABLE = isEnable;
    }
}
