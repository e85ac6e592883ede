package com.galmera.google.utils;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/** Twitter sign-in for one activity: starts it and hands the Twitter app's answer back to it. */
public class TwitterLoginUtils {
    private final Activity activity;
    private final TwitterAuthClient authClient = new TwitterAuthClient();

    public TwitterLoginUtils(Activity activity) {
        this.activity = activity;
    }

    /** Starts the Twitter sign-in; the session or the failure goes to callback. */
    public void setOnLoginByTwitterClick(Callback<TwitterSession> callback) {
        authClient.authorize(activity, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authClient.onActivityResult(requestCode, resultCode, data);
    }
}
