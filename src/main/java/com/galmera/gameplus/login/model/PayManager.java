package com.galmera.gameplus.login.model;

import com.galmera.gameplus.login.LoginContext;
import com.galmera.gameplus.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The check before paying: a guest must first bind an account (page 113, then the guest upgrade),
 * and the real name is asked for when the last login called for it (page 301). The pay then goes
 * on (Callback with 0) or is given up (1).
 */
public class PayManager extends GuestManager {

    public PayManager(LoginContext loginContext, String guestId, LoginConfirm confirm, Callback callback) {
        super(loginContext, guestId, confirm, callback);
    }

    public void doPay(RealInfoData realInfoData, StatusCallback cb) {
        if (!StringUtils.isNull(guestId)) {
            doPayGuestUpgrade(cb);
        } else if (realInfoData != null && realInfoData.showForPay) {
            Map<String, String> data = new HashMap<>();
            data.put("force", realInfoData.forceForPay ? "1" : "0");
            onCallback(301, cb, data);
        } else {
            callback.callback(0, loginContext, cb);
        }
    }

    /** Page 2 (done) and 204 (given up) end the pay flow. */
    @Override
    protected void onCallback(int status, StatusCallback cb, Map<String, String> data) {
        if (status == 2 || status == 204) {
            callback.callback(status == 2 ? 0 : 1, loginContext, cb);
        } else {
            super.onCallback(status, cb, data);
        }
    }
}
