/*
 * Logs the success flag handed to FCMSubscribeCallback.complete after a topic subscription,
 * through GPushBaseUtility.doPushServiceLogger, with a marker prefix that sets it apart from the
 * unsubscribe result.
 */
package com.belvatro.sdgpushnotificationservice;

import com.ralbelio.pushnotificationservice.GPushBaseUtility;
import com.ralbelio.pushnotificationservice.fcm.FCMSubscribeCallback;

class SubscribeTopicCallback implements FCMSubscribeCallback {
    final GPushActivity activity;

    SubscribeTopicCallback(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete(boolean isSuccess) {
        GPushBaseUtility.doPushServiceLogger("======================= subscribeToTopic:" + isSuccess);
    }
}
