/*
 * Email entry of the same login contract that does no email work itself. initial() and logout()
 * acknowledge the handler with code 0, while login() and the other hooks do nothing. The type key
 * is "email", and auto-login is reported as supported.
 */
package com.galmera.google.login.email;

import android.app.Activity;
import android.content.Intent;

import com.galmera.gameplus.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.velrizo.sdk.common.Constants;

import java.util.HashMap;

public class EmailLogin implements GHCApi.ILogin {
    private static final String TAG = EmailLogin.class.getName();

    @Override
    public void initial(Activity context, GHCApi.ResultHandler handler) {
        Log.debug(TAG, "initial");
        if ( handler != null ) {
            handler.handleResult(0, Constants.getErrorMsg(0), new HashMap<>());
        }
    }


    /**
     * The body is empty, so the handler is never called and a caller waiting on this result gets
     * no answer.
     */
    @Override
    public void login(Activity context, boolean isGuestUpgrade, GHCApi.ResultHandler handler) {

    }

    @Override
    public void logout(Activity context, GHCApi.ResultHandler handler) {
        if ( handler != null ) {
            handler.handleResult(0, Constants.getErrorMsg(0), new HashMap<>());
        }
    }

    @Override
    public void setExtendParam(String extendParam1, String extendParam2) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void destrory(Activity context, GHCApi.ResultHandler handler) {

    }

    @Override
    public String getLoginType() {
        return "email";
    }

    @Override
    public boolean isSupportAutoLogin() {
        // Reports auto-login as supported, while TwitterLogin reports false.
        return true;
    }
}
