/*
 * Stand-in for Twitter Kit's TwitterCore: keeps the session of the last sign-in (set by
 * identity.TwitterAuthClient) and hands out an API client that answers from it. Needs
 * Twitter.initialize first.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore instance;
    private TwitterSession session;

    public static synchronized TwitterCore getInstance() {
        if (Twitter.config == null) {
            throw new IllegalStateException("Twitter.initialize must be called first");
        }
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public TwitterAuthConfig getAuthConfig() {
        return Twitter.config.authConfig;
    }

    public void setActiveSession(TwitterSession session) {
        this.session = session;
    }

    public TwitterApiClient getApiClient() {
        return new TwitterApiClient(session);
    }
}
