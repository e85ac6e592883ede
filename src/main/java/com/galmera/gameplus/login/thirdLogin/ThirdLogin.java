package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Context;

import com.galmera.gameplus.login.LoginController;

public class ThirdLogin {

    /** Ends the third-party sessions the SDK keeps on logout: QQ's (WeChat and Weibo keep none). */
    public static void thirdLogout(Context ctx, LoginController controller) {
        if (ctx instanceof Activity) {
            QQLogin.getIntance((Activity) ctx, controller).logout();
        }
    }
}
