package com.galmera.android.utils.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * The captcha page's answer {"ret": n, ...}: the answer itself when ret is 0 (or absent), to
     * be passed on with the login, else ret as text, the failure code. An answer that is no JSON
     * object comes back as it is.
     */
    public static String handleCaptureRes(String data) {
        try {
            int ret = new JSONObject(data).optInt("ret", 0);
            return ret == 0 ? data : String.valueOf(ret);
        } catch (JSONException e) {
            return data;
        }
    }
}
