/*
 * Stand-in for Twitter Kit's Twitter entry point: initialize keeps the configuration (consumer
 * key and secret, logger) that TwitterCore and the sign-in need; they fail before it.
 */
package com.twitter.sdk.android.core;

public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
        if (config.debug && config.logger != null) {
            config.logger.log(android.util.Log.DEBUG, "Twitter", "initialized");
        }
    }
}
