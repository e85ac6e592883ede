/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken: the token the Weibo app grants on login.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String accessToken;
    private final String uid;
    private final long expiresTime;

    public Oauth2AccessToken(String accessToken, String uid, long expiresTime) {
        this.accessToken = accessToken;
        this.uid = uid;
        this.expiresTime = expiresTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
