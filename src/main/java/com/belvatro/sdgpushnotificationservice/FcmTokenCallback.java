/*
 * Writes the token handed to FCMInitCallback.complete into the push service log via
 * GPushBaseUtility.doPushServiceLogger, with a marker prefix for spotting it.
 */
package com.belvatro.sdgpushnotificationservice;

import com.ralbelio.pushnotificationservice.GPushBaseUtility;
import com.ralbelio.pushnotificationservice.fcm.FCMInitCallback;

class FcmTokenCallback implements FCMInitCallback {
    final GPushActivity activity;

    FcmTokenCallback(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete(String token) {
        GPushBaseUtility.doPushServiceLogger("======================= FCM token:" + token);
    }
}
