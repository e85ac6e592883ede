/*
 * Stand-in for Twitter Kit's TwitterAuthClient. authorize starts the Twitter app (package
 * com.twitter.android, action com.twitter.android.SIGN_IN, extras consumer_key and
 * consumer_secret) for a result with request code 140; when the app is not installed (checked
 * through PackageManager) the callback fails at once. The app's answer comes back through
 * onActivityResult: RESULT_OK with the extras token, secret, user_id (long) and user_name is a
 * session, which TwitterCore keeps; an extra error fails with its text; anything else is a cancel.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final int REQUEST_CODE = 140;
    private final TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        try {
            activity.getPackageManager().getPackageInfo(TWITTER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.failure(new TwitterException("Twitter app is not installed"));
            return;
        }
        pending = callback;
        activity.startActivityForResult(new Intent("com.twitter.android.SIGN_IN").setPackage(TWITTER_PACKAGE)
                .putExtra("consumer_key", authConfig.getConsumerKey())
                .putExtra("consumer_secret", authConfig.getConsumerSecret()), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = pending;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        pending = null;
        String token = data == null ? null : data.getStringExtra("token");
        if (resultCode == Activity.RESULT_OK && token != null) {
            TwitterSession session = new TwitterSession(new TwitterAuthToken(token, data.getStringExtra("secret")),
                    data.getLongExtra("user_id", 0), data.getStringExtra("user_name"));
            TwitterCore.getInstance().setActiveSession(session);
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterException(data != null && data.hasExtra("error")
                    ? data.getStringExtra("error") : "Twitter sign-in canceled"));
        }
    }
}
