/*
 * Starts a WeChat authorization request through the WeChat open SDK: login lazily creates and
 * registers the IWXAPI, runs WXEntryHandler.handle with the controller and api, then sends a
 * SendAuth request with scope snsapi_userinfo if WeChat is installed.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.content.Context;
import android.util.Log;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinLogin {

    private IWXAPI api;
    private Context context;
    private LoginController loginController;

    public WeiXinLogin(Context context, LoginController loginController) {
        this.context = context;
        this.loginController = loginController;
    }

    public void login() {
        Log.d("WeiXinLogin", "获取到的APPID" + Config.WEIXIN_APPID);
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, Config.WEIXIN_APPID, true);
        }
        // Registration repeats on every login call, though the api is created only once per
        // instance.
        api.registerApp(Config.WEIXIN_APPID);

        // Runs before the install check, so it happens even when no request is sent.
        WXEntryHandler.getInstance(loginController, api).handle();

        if (!api.isWXAppInstalled()) {
            ToastUtil.showMessage(context, "请先安装或者打开微信");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_login";
            api.sendReq(req);
        }
    }
}
