/*
 * Logs the success flag handed to FCMSubscribeCallback.complete for a topic unsubscription,
 * through GPushBaseUtility.doPushServiceLogger; it shares that interface with
 * SubscribeTopicCallback and differs only in the log label.
 */
package com.belvatro.sdgpushnotificationservice;

import com.ralbelio.pushnotificationservice.GPushBaseUtility;
import com.ralbelio.pushnotificationservice.fcm.FCMSubscribeCallback;

class UnsubscribeTopicCallback implements FCMSubscribeCallback {
    final GPushActivity activity;

    UnsubscribeTopicCallback(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete(boolean isSuccess) {
        GPushBaseUtility.doPushServiceLogger("======================= unsubscribeFromTopic:" + isSuccess);
    }
}
