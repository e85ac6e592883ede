/*
 * Mutable state with public fields for one login flow: user and phone strings, a guest flag, a
 * LoginResult created up front, and the server's LoginInfoModel once it is set; getLoginDoneData
 * flattens that model into a string map.
 */
package com.galmera.gameplus.login;

import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.model.LoginResult;
import com.galmera.gameplus.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginContext {
    public String userId;
    public String inputPhoneStr;
    public String loginPhoneStr;
    public boolean isGuest = false;
    public LoginResult loginResult = new LoginResult();
    public LoginInfoModel loginData = null;

    public LoginContext() {
    }

    /**
     * Returns an empty map while loginData is null. Otherwise userid falls back to the guest id
     * when StringUtils.isNull rejects the user id, and isGuest is written as "true" or "false".
     */
    public Map<String, String> getLoginDoneData() {
        Map<String, String> map = new HashMap<>(7);
        if (loginData == null) {
            return map;
        }
        map.put("phone", loginData.getPhone());
        map.put("ticket", loginData.getTicket());
        String userid = loginData.getUserid();
        if (StringUtils.isNull(userid)) {
            userid = loginData.getGuestId();
        }
        map.put("userid", userid);
        map.put("isNewUser", loginData.getIsNewUser());
        map.put("isGuest", loginData.isGuest() ? "true" : "false");
        map.put("prompt", loginData.getPrompt_msg());
        return map;
    }
}
