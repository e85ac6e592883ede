/*
 * Groups two interfaces. ResultHandler carries a result code, a message and a string map back to
 * the caller. ILogin is implemented once per login type, driven by the host activity's lifecycle,
 * and reports through a ResultHandler.
 */
package com.galmera.ghomecore.api;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * The result callback of the SDK core and the contract of a login type (e.g. "email",
 * "twitter").
 */
public final class GHCApi {
    /**
     * Private, so the class serves only as a namespace.
     */
    private GHCApi() {
    }

    public interface ResultHandler {
        void handleResult(int code, String msg, Map<String, String> data);
    }

    public interface ILogin {
        void initial(Activity context, ResultHandler handler);

        void login(Activity context, boolean isGuestUpgrade, ResultHandler handler);

        void logout(Activity context, ResultHandler handler);

        void setExtendParam(String extendParam1, String extendParam2);

        /**
         * Receives the host activity's onActivityResult.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onPause();

        void onResume();

        void destrory(Activity context, ResultHandler handler);

        String getLoginType();

        boolean isSupportAutoLogin();
    }
}
