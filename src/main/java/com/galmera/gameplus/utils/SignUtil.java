package com.galmera.gameplus.utils;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.security.MD5Util;

/** Signs a request body the way GHomeHttp signs its parameters: upper-case MD5 of lower(content + key). */
public class SignUtil {

    public static String sign(String key, String content) {
        return MD5Util.md5(((content == null ? "" : content) + (key == null ? "" : key)).toLowerCase()).toUpperCase();
    }

    /** Signed with the session key of the handshake. */
    public static String sign(String content) {
        return sign(Config.RANDOM_KEY, content);
    }
}
