/*
 * One shared handler links the WeChat SDK to the login controller. getInstance(controller, api)
 * creates it once and swaps in the latest controller and API on every call, and handle registers
 * it with the entry activity. The entry activity's callbacks, or a forwarded activity result, hand
 * an intent to the API, which calls onResp. The context is set only by onCreate and onNewIntent,
 * so a response that arrives while it is still null is dropped.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.utils.log.Log;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.velrizo.sdk.common.GHomeActivityListener;
import com.velrizo.sdk.common.GHomeWXEntryActivity;

/**
 * Takes WeChat's answer to a login request (through the WeChat entry activity, or an activity
 * result) and logs in with its code: doThirdLogin(code, Config.WEIXIN_OPENID as the company id).
 */
public class WXEntryHandler implements GHomeActivityListener, IWXAPIEventHandler {
    private static final String TAG = "WXEntryHandler";
    /**
     * Shared by both getInstance overloads; the no-argument one returns it as it is.
     */
    private static WXEntryHandler INSTANCE;
    private LoginController loginController;
    private IWXAPI api;
    private Context context;

    /** The handler of the last WeChat login, or null before any. */
    public static WXEntryHandler getInstance() {
        return INSTANCE;
    }

    public static WXEntryHandler getInstance(LoginController loginController, IWXAPI api) {
        if (INSTANCE == null) {
            INSTANCE = new WXEntryHandler();
        }
        // Overwritten even when the instance already exists, so the latest login request's
        // controller and API receive the answer.
        INSTANCE.loginController = loginController;
        INSTANCE.api = api;
        return INSTANCE;
    }

    /** Makes this the listener of the WeChat entry activity. */
    public void handle() {
        GHomeWXEntryActivity.setWXEntryListener(this);
    }

    @Override
    public void onCreate(Activity activity) {
        context = activity.getApplicationContext();
        api.handleIntent(activity.getIntent(), this);
        // The entry activity only carries the intent and is finished right after handing it on.
        activity.finish();
    }

    @Override
    public void onNewIntent(Intent intent, Activity activity) {
        context = activity.getApplicationContext();
        // Setting the intent keeps the activity's getIntent in step with the intent handled here.
        activity.setIntent(intent);
        api.handleIntent(intent, this);
        activity.finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (api != null && data != null) {
            api.handleIntent(data, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.debug(TAG, "onResp errCode = " + resp.errCode);
        // A cancel, a denial or a response of another type reaches only the debug log.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && context != null) {
            loginController.doThirdLogin(this, context, ((SendAuth.Resp) resp).code, Config.WEIXIN_OPENID, null);
        }
    }
}
