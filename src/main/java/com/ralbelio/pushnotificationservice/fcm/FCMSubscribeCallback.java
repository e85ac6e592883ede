/*
 * Callback interface that reports whether a topic subscribe or unsubscribe request succeeded.
 */
package com.ralbelio.pushnotificationservice.fcm;

public interface FCMSubscribeCallback {
    void complete(boolean success);
}
