/*
 * Runs LINE login and token refresh on behalf of native code. The constructor builds a shared
 * static API client for a channel. login logs out in the background, then starts the login screen
 * for a result under requestCode. The host activity must then pass the returned Intent to
 * onActivityResult, which maps it to a TridentLineAuthLoginResult tagged with the requestId that
 * login saved. refresh renews the access token in the background and hands the mapped result to
 * native code through refreshCallback.
 */
package com.linecorp.trident.interop.lineadapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.ArrayList;
import java.util.Locale;

public class TridentLineAuthDelegateProxy {

    private Activity activity;
    /**
     * Passed unchanged to refreshCallback, so that native code can match each refresh result to
     * the caller that created this proxy.
     */
    private final long nativeCallerPtr;
    /**
     * Saved by login and copied into the result by onActivityResult. If a second login starts
     * before the first result arrives, only the second id is reported.
     */
    private long requestId;

    private final String channelId;
    private final int requestCode;

    /**
     * Static, so each constructor call rebuilds it for its own channelId and replaces the client
     * that every instance's login and refresh use.
     */
    private static LineApiClient lineApiClient;

    TridentLineAuthDelegateProxy(Activity activity, String channelId, int requestCode, long nativeCallerPtr) {
        this.activity = activity;
        this.channelId = channelId;
        this.requestCode = requestCode;
        this.nativeCallerPtr = nativeCallerPtr;

        lineApiClient = new LineApiClientBuilder(activity.getApplicationContext(), channelId).build();
    }

    public void login(final Activity activity, final ArrayList scope, final Locale uiLocale,
            long requestId) {
        this.requestId = requestId;

        // The logout runs on a background thread, and the login screen is started from
        // onPostExecute on the UI thread. The previous session is therefore cleared before the
        // screen appears.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                lineApiClient.logout();
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                Intent loginIntent = LineLoginApi.getLoginIntent(activity, channelId, new LineAuthenticationParams.Builder()
                        .scopes(scope)
                        .uiLocale(uiLocale)
                        .build());

                // The result comes back to the host activity under requestCode, and must be passed
                // to onActivityResult to be mapped.
                activity.startActivityForResult(loginIntent, requestCode);
            }
        }.execute();
    }

    public void refresh(final long cbId) {
        // Its own requestId shadows the outer field, so refresh results carry cbId rather than the
        // id of the last login.
        class RefreshAsyncTask extends AsyncTask<Void, Void, LineApiResponse<LineAccessToken>> {
            long requestId;

            RefreshAsyncTask (long cbId) {
                this.requestId = cbId;
            }

            @Override
            protected LineApiResponse<LineAccessToken> doInBackground(Void... params) {
                LineApiResponse<LineAccessToken> apiResponse = lineApiClient.refreshAccessToken();
                return apiResponse;
            }

            @Override
            protected void onPostExecute(LineApiResponse<LineAccessToken> response) {
                TridentLineAuthLoginResult result = new TridentLineAuthLoginResult();
                result.requestId = requestId;

                // SUCCESS maps to RESULT_OK (-1) with the new token string, CANCEL maps to
                // RESULT_CANCELED (0), and any other code maps to RESULT_LINESDK_ERR (-2). Both
                // non-success cases carry the error data as text.
                switch (response.getResponseCode()) {
                    case SUCCESS: {
                        result.resultCode = Activity.RESULT_OK;
                        result.accessToken = response.getResponseData().getTokenString();
                        break;
                    }
                    case CANCEL:
                        result.resultCode = Activity.RESULT_CANCELED;
                        result.errorDescription = response.getErrorData().toString();
                        break;
                    default:
                        result.resultCode = TridentLineAuthLoginResult.RESULT_LINESDK_ERR;
                        result.errorDescription = response.getErrorData().toString();
                        break;
                }

                // onPostExecute runs on the UI thread, so native code receives refresh results on
                // that thread.
                refreshCallback(nativeCallerPtr, result);
            }
        }
        RefreshAsyncTask refreshTask = new RefreshAsyncTask(cbId);
        refreshTask.execute();
    }

    /**
     * Uses the same result mapping as refresh, but returns the result to the caller instead of
     * calling into native code.
     */
    public TridentLineAuthLoginResult onActivityResult(Intent data) {
        LineLoginResult loginResult = LineLoginApi.getLoginResultFromIntent(data);

        TridentLineAuthLoginResult result = new TridentLineAuthLoginResult();
        result.requestId = this.requestId;

        switch (loginResult.getResponseCode()) {
            case SUCCESS: {
                result.resultCode = Activity.RESULT_OK;
                result.accessToken = loginResult.getLineCredential().getAccessToken().getTokenString();
                break;
            }
            case CANCEL:
                result.resultCode = Activity.RESULT_CANCELED;
                result.errorDescription = loginResult.getErrorData().toString();
                break;
            default:
                result.resultCode = TridentLineAuthLoginResult.RESULT_LINESDK_ERR;
                result.errorDescription = loginResult.getErrorData().toString();
                break;
        }

        return result;
    }

    private static native void refreshCallback(long nativeCallerPtr, TridentLineAuthLoginResult result);

    @SuppressWarnings("unused") // Accessed from native
    class TridentLineAuthLoginResult {
        /**
         * -2 stays distinct from RESULT_OK (-1) and RESULT_CANCELED (0). resultCode defaults to 0,
         * which equals RESULT_CANCELED. Both strings start empty, so a branch that sets only one
         * of them leaves the other empty rather than null.
         */
        static final int RESULT_LINESDK_ERR = -2;
        long requestId = 0;
        int resultCode = 0;

        String errorDescription = "";
        String accessToken = "";

        public TridentLineAuthLoginResult() {}
    }
}
