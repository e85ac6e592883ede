/*
 * Firebase messaging service that only logs: for each incoming message the sender, plus the
 * notification body when one is present, and each newly issued registration token.
 */
package com.google.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class RunAndRunFMS extends FirebaseMessagingService {
    private static final String TAG = "RunAndRunFMS";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.i(TAG, "onMessageReceived: " + remoteMessage.getFrom());

        // Data-only messages carry no notification part, so the body is logged only when a
        // notification exists.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i(TAG, "onNewToken: " + token);
    }
}
