/*
 * Implements the shared login contract for Twitter. initial() sets up the Twitter SDK from
 * manifest metadata, and login() builds a TwitterLoginUtils on the given activity and registers a
 * callback that turns the returned session into a result map for the caller's handler. The
 * activity result must be passed in through onActivityResult(), which forwards it to that same
 * TwitterLoginUtils, so login() has to run first. Timing and outcome of each attempt go into a map
 * that is posted through GLogUtil. Logout and the lifecycle hooks do no Twitter work.
 */
package com.galmera.google.login;

import android.app.Activity;
import android.content.Intent;

import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.velrizo.sdk.common.Constants;
import com.galmera.gameplus.utils.GLogUtil;
import com.velrizo.sdk.GHome;
import com.galmera.google.utils.TwitterLoginUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class TwitterLogin implements GHCApi.ILogin {
    private static String TAG = "TwitterLogin";

    /**
     * Created anew on each login() call and read by onActivityResult(), so it stays null until the
     * first login().
     */
    private TwitterLoginUtils twitterLoginUtils;

    /**
     * Handler of the latest login(). All three callbacks read this field, not the parameter, so a
     * newer login() call also receives the reports of an earlier attempt still in flight.
     */
    public GHCApi.ResultHandler mHandler;

    @Override
    public void initial(Activity context, GHCApi.ResultHandler handler) {
        Log.debug(TAG, "initial");
        // Key and secret come from manifest meta-data entries named twitterConsumerKey and
        // twitterConsumerSecret.
        String consumerKey = ManifestUtil.getMetaData(context, "twitterConsumerKey");
        String consumerSecret = ManifestUtil.getMetaData(context, "twitterConsumerSecret");
        // The SDK logs through DefaultLogger at DEBUG level with debug mode on.
        TwitterConfig config = new TwitterConfig.Builder(context)
            .logger(new DefaultLogger(android.util.Log.DEBUG))
            .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
            .debug(true)
            .build();
        Twitter.initialize(config);
        // Code 0 is reported at once, as soon as Twitter.initialize returns.
        if ( handler != null ) {
            handler.handleResult(0, Constants.getErrorMsg(0), new HashMap<>());
        }
    }

    @Override
    public void login(Activity context, boolean isGuestUpgrade, GHCApi.ResultHandler handler) {
        mHandler = handler;
        // startTime and actionMap are captured by the callbacks. api_cosuming is the time in
        // milliseconds until Twitter answers: start 1000, answer 3500 gives "2500".
        long startTime = System.currentTimeMillis();
        Map actionMap = new HashMap<>();
        twitterLoginUtils = new TwitterLoginUtils(context);

        twitterLoginUtils.setOnLoginByTwitterClick(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                actionMap.put("api_cosuming", String.valueOf(System.currentTimeMillis() - startTime));
                TwitterSession session = result.data;

                final String userName = session.getUserName();
                // A one-element array lets the anonymous verifyCredentials callback see a flag
                // that this method sets later. The flag is set only when a success report actually
                // goes to a non-null mHandler.
                final boolean[] resultReported = {false};
                AccountService accountService = TwitterCore.getInstance().getApiClient().getAccountService();
                // This call is asynchronous and the success result below does not wait for it. Its
                // failure branch only reaches mHandler if no success has been reported yet.
                Call<User> call = accountService.verifyCredentials(false, true, false);
                // The success branch only logs the profile image URL and user name and adds
                // nothing to the result map.
                call.enqueue(new Callback<User>() {
                    @Override
                    public void success(Result<User> userResult) {
                        Log.debug(TAG, "success token = " + userResult.data);
                        User userMessage = userResult.data;
                        //图像
                        Log.debug(TAG, "userMessage--->" + userMessage.profileImageUrl);
                        //用户名
                        Log.debug(TAG, "userName--->" + userName);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        if ( GHome.dialog != null && GHome.dialog.isShowing() ) {
                            GHome.dialog.dismiss();
                        }
                        // Writes to the same actionMap that the outer callback posts. Because this
                        // runs later, the log that was already posted may still carry the success
                        // message.
                        actionMap.put("api_return_msg", "twitter login failed: " + exception.getMessage());
                        if ( mHandler != null && !resultReported[0] ) {
                            mHandler.handleResult(-10869500, Constants.getErrorMsg(-10869500) + "!(0x1000009)", actionMap);
                        }
                    }
                });

                // Result map: accessToken is the OAuth token, extendParam1 is its secret, and
                // extendParam2 is the numeric user id as a string.
                TwitterAuthToken authoToken = session.getAuthToken();
                Map map = new HashMap();
                map.put("accessToken", authoToken.token);
                map.put("extendParam1", authoToken.secret);
                map.put("extendParam2", "" + session.getUserId());
                // The shared GHome.dialog is dismissed before any report, on this path and on both
                // failure paths.
                if ( GHome.dialog != null && GHome.dialog.isShowing() ) {
                    GHome.dialog.dismiss();
                }
                if (mHandler != null) {
                    resultReported[0] = true;
                    mHandler.handleResult(0, "Twitter login success.", map);
                }
                actionMap.put("api_return_msg", "twitter login success");
                // The outcome is logged under login_TwitterLogin whether or not mHandler was set.
                GLogUtil.gLogPost(context, "GHomeInternationalApiCall", "login_TwitterLogin", GLogUtil.getJsonParams(actionMap,"{}"));
            }

            @Override
            public void failure(TwitterException exception) {
                // Logs first, then dismisses the dialog, then reports; the map sent to mHandler
                // carries api_cosuming and the failure message.
                actionMap.put("api_cosuming", String.valueOf(System.currentTimeMillis() - startTime));
                actionMap.put("api_return_msg", "twitter login failed: " + exception.getMessage());
                GLogUtil.gLogPost(context, "GHomeInternationalApiCall", "login_TwitterLogin", GLogUtil.getJsonParams(actionMap,"{}"));

                android.util.Log.e(TAG, "login failed:", exception);
                if ( GHome.dialog != null && GHome.dialog.isShowing() ) {
                    GHome.dialog.dismiss();
                }
                if ( mHandler != null ) {
                    mHandler.handleResult(-10869500, Constants.getErrorMsg(-10869500) + "!(0x1000010)", actionMap);
                }
            }
        });
    }

    @Override
    public void logout(Activity context, GHCApi.ResultHandler handler) {
        // Only acknowledges with code 0; nothing here clears the Twitter session.
        if ( handler != null ) {
            handler.handleResult(0, Constants.getErrorMsg(0), new HashMap<>());
        }
    }

    @Override
    public void setExtendParam(String extendParam1, String extendParam2) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 140 is forwarded; any other result is ignored.
        if(requestCode == 140) {
            twitterLoginUtils.onActivityResult(requestCode, resultCode, data);
        }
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
        return "twitter";
    }

    @Override
    public boolean isSupportAutoLogin() {
        // Auto-login is reported as unsupported, unlike EmailLogin.
        return false;
    }
}
