/*
 * Implements GPushInitListener's dialogDismiss callback by writing a fixed line to the push
 * service log through GPushBaseUtility; the same line is logged whatever value isAllPermit holds.
 */
package com.belvatro.sdgpushnotificationservice;

import com.ralbelio.pushnotificationservice.GPushBaseUtility;
import com.ralbelio.pushnotificationservice.GPushInitListener;

class NotificationDialogDismissListener implements GPushInitListener {
    final GPushActivity activity;

    NotificationDialogDismissListener(GPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dialogDismiss(boolean isAllPermit) {
        GPushBaseUtility.doPushServiceLogger("Notification check dialog is dismiss, Start executing the following code. >>>>>>");
    }
}
