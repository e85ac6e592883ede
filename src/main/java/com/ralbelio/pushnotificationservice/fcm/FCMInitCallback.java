/*
 * Callback interface that receives the FCM registration token once it has been fetched.
 */
package com.ralbelio.pushnotificationservice.fcm;

public interface FCMInitCallback {
    void complete(String token);
}
