/* Stand-in for the Facebook SDK's MessageDialog: the share dialog of the Messenger app. */
package com.facebook.share.widget;

import android.app.Activity;

public class MessageDialog extends ShareDialog {
    public MessageDialog(Activity activity) {
        super(activity, "com.facebook.orca", 0xFB02);
    }
}
