/*
 * update derives each step flag from a LoginInfoModel, where the string "1" or the int 1 means
 * set. The flow reads the flags through the is* getters and clears them through fillRealInfo,
 * cancelRealInfo, setPasswordSuccess and the setters. realInfoData holds the pay-time real-name
 * flags. init replaces it and clears every step flag. cancelRealInfo is kept across init and
 * update, so a declined login-time request stays declined for this object's later logins.
 */
package com.galmera.gameplus.login.model;

import android.content.Context;

import com.galmera.gameplus.impl.object.LoginInfoModel;

/**
 * The steps a login still owes before the game starts, read from the server's answer: real name,
 * bound phone, password, sub-account choice, activation. Each finished step clears its flag. A
 * declined (not forced) real-name request is not asked again until setSetCancelRealInfo(false).
 */
public class LoginResult {
    public RealInfoData realInfoData = new RealInfoData();
    private boolean showForLogin, forceForLogin, needBindPhone, canSkipBindPhone, needSetPassword, hasExtendAcc, needActive;
    /**
     * init leaves this untouched. Only cancelRealInfo(false) sets it and only setSetCancelRealInfo
     * changes it back.
     */
    private boolean cancelRealInfo;

    public void init() {
        showForLogin = forceForLogin = needBindPhone = canSkipBindPhone = needSetPassword = hasExtendAcc = needActive = false;
        realInfoData = new RealInfoData();
    }

    public void update(Context context, LoginInfoModel data) {
        boolean hasRealInfo = "1".equals(data.getHas_realInfo());
        forceForLogin = "1".equals(data.getRealInfo_force());
        // For example, with has_realInfo "0", realInfo_status "1" and realInfo_force "0", the page
        // shows unless it was declined before. With realInfo_force "1" it shows regardless of
        // cancelRealInfo.
        showForLogin = !hasRealInfo && "1".equals(data.getRealInfo_status()) && (forceForLogin || !cancelRealInfo);
        realInfoData.forceForPay = "1".equals(data.getRealInfo_force_pay());
        // Unlike the login check, this ignores cancelRealInfo, so a pay-time decline lasts only
        // until the next update.
        realInfoData.showForPay = !hasRealInfo && "1".equals(data.getRealInfo_status_pay());
        needBindPhone = data.getShow_bind() == 1;
        canSkipBindPhone = data.getCan_skip_bind() == 1;
        needSetPassword = "1".equals(data.getNoPassword());
        hasExtendAcc = data.getHasExtendAccs() == 1;
        needActive = "1".equals(data.getActivation());
    }

    public void fillRealInfo() {
        showForLogin = false;
        realInfoData.showForPay = false;
    }

    /**
     * Declining at login also records cancelRealInfo. A forced request is still shown again at the
     * next update, because force bypasses the flag.
     */
    public void cancelRealInfo(boolean forPay) {
        if (forPay) {
            realInfoData.showForPay = false;
        } else {
            showForLogin = false;
            cancelRealInfo = true;
        }
    }

    public void setSetCancelRealInfo(boolean cancelRealInfo) {
        this.cancelRealInfo = cancelRealInfo;
    }

    public boolean isShowForLogin() {
        return showForLogin;
    }

    public boolean isForceForLogin() {
        return forceForLogin;
    }

    public boolean isNeedBindPhone() {
        return needBindPhone;
    }

    public void setNeedBindPhone(boolean needBindPhone) {
        this.needBindPhone = needBindPhone;
    }

    public boolean isCanSkipBindPhone() {
        return canSkipBindPhone;
    }

    public boolean isNeedSetPassword() {
        return needSetPassword;
    }

    public void setPasswordSuccess() {
        needSetPassword = false;
    }

    public boolean isHasExtendAcc() {
        return hasExtendAcc;
    }

    public boolean isNeedActive() {
        return needActive;
    }

    public void setNeedActive(boolean needActive) {
        this.needActive = needActive;
    }
}
