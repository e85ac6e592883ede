package com.galmera.gameplus.login;

import android.content.Context;

import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.gson.GsonUtil;

/**
 * The login kept across runs, as JSON in the SDK's preferences. With none kept (never logged in,
 * logged out) getLoginInfo gives an empty LoginInfoModel: empty userid, guestId and autokey.
 */
public class LoginData {
    private static final String KEY = "gl_login_info";

    public static LoginInfoModel getLoginInfo(Context context) {
        LoginInfoModel data = GsonUtil.fromJson(SharedPreferencesUtil.getSharedPreferencesValue(context, KEY, ""), LoginInfoModel.class);
        return data == null ? new LoginInfoModel() : data;
    }

    /** null forgets the login. */
    public static void setLoginInfo(Context context, LoginInfoModel data) {
        SharedPreferencesUtil.setSharedPreferences(context, KEY, data == null ? "" : GsonUtil.toJson(data));
    }
}
