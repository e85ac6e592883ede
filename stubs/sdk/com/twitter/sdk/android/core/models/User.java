/*
 * Stand-in for Twitter Kit's User model, built from the session: id and screen name. The sign-in
 * answer carries no picture, so profileImageUrl stays null.
 */
package com.twitter.sdk.android.core.models;

public class User {
    public final long id;
    public final String screenName;
    public String profileImageUrl;

    public User(long id, String screenName) {
        this.id = id;
        this.screenName = screenName;
    }

    @Override
    public String toString() {
        return "User{id=" + id + ", screenName=" + screenName + "}";
    }
}
