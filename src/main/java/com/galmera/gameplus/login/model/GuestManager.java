package com.galmera.gameplus.login.model;

import android.content.Context;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginContext;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The guest upgrade. A login made in this flow does not enter the game: its ticket binds the guest
 * to that account (/v1/account/guestUpgradeLogin), after the flow's confirm. A new account takes the
 * guest over (page 203); an existing one gets the guest as a sub-account, named on page 201 (then
 * 202, subDesc = the name). Confirming the result hands the upgraded login back through Callback
 * with 0; closing the flow hands back 1.
 */
public class GuestManager extends LoginManager {
    private static final String TAG = "GuestManager";

    public interface Callback {
        void callback(int status, LoginContext loginContext, StatusCallback callback);
    }

    protected final String guestId;
    protected final LoginConfirm confirm;
    protected final Callback callback;
    private LoginInfoModel account;

    public GuestManager(LoginContext loginContext, String guestId, LoginConfirm confirm, Callback callback) {
        this.loginContext = loginContext;
        this.guestId = guestId;
        this.confirm = confirm;
        this.callback = callback;
    }

    @Override
    protected void onLoginSuccess(LoginInfoModel data, boolean guest, boolean cancelable, boolean silent, StatusCallback cb) {
        account = data;
        if ("1".equals(data.getIsNewUser())) {
            doUpgrade("", cb);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("phone", data.getPhone());
            map.put("accDesc", "");
            onCallback(201, cb, map);
        }
    }

    @Override
    public void doClickConfirmAccDesc(Object tag, Context context, String accName, String accDesc, StatusCallback cb) {
        doUpgrade(accDesc, cb);
    }

    /** The confirm's cancel-wired button goes on; its other answers leave the page as it is. */
    private void doUpgrade(final String subDesc, final StatusCallback cb) {
        ErrorCallback go = new ErrorCallback() {
            public void callback(int code, String message) {
                upgrade(subDesc, cb);
            }
        };
        ErrorCallback stay = new ErrorCallback() {
            public void callback(int code, String message) {
            }
        };
        if (confirm == null) {
            upgrade(subDesc, cb);
        } else {
            confirm.confirm((String) null, stay, go, stay, stay);
        }
    }

    private void upgrade(final String subDesc, final StatusCallback cb) {
        ServerApi.guestUpgrade(this, context, account.getTicket(), guestId, subDesc, new HttpDefaultCallback<LoginInfoModel>() {
            public void callback(int code, String message, LoginInfoModel data) {
                Log.debug(TAG, "guestUpgrade code = " + code + ",message = " + message);
                if (code != 0) {
                    onFailed(code, message, cb);
                    return;
                }
                data.setPhone(account.getPhone());
                saveLoginInfo(context, data);
                QuickLoginData.setQuickLogin(context, data);
                Map<String, String> map = new HashMap<>();
                map.put("phone", account.getPhone());
                map.put("accDesc", subDesc);
                onCallback(StringUtils.isEmpty(subDesc) ? 203 : 202, cb, map);
            }
        });
    }

    @Override
    public void doClickConfirmGuestUpgradeFinish(Context context, StatusCallback cb) {
        super.doClickConfirmGuestUpgradeFinish(context, cb);
        callback.callback(0, loginContext, cb);
    }

    @Override
    protected void onJumpCancel(StatusCallback cb) {
        callback.callback(1, loginContext, cb);
    }
}
