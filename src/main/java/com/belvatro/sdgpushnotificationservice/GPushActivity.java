/*
 * Builds the push demo screen: onCreate binds each of the eighteen buttons to its listener by
 * array position, sets the FCM callback, initializes GPushInterface with the four key extras from
 * the starting intent, asks FCM for the token and subscribes the topic, and onDestroy unsubscribes
 * and clears the callback. Every listener is given this activity and shares its alias, tag,
 * complex-tag text and push-off flag through the package-private accessors at the end.
 */
package com.belvatro.sdgpushnotificationservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ralbelio.pushnotificationservice.GPushInterface;
import com.ralbelio.pushnotificationservice.fcm.FCMUtil;
import com.taptap.sdk.R;

/**
 * The push demo screen. Started by an intent whose extras may carry the vendor keys ("mi_app_id",
 * "mi_app_key", "oppo_app_key", "oppo_app_secret"); it registers the push channels, subscribes the FCM
 * topic "gpush_demo" while it lives, and gives a button to each push call.
 */
public class GPushActivity extends Activity {

    /**
     * The one topic name for both the subscribe in onCreate and the unsubscribe in onDestroy;
     * changing only one side would leave the device subscribed.
     */
    private static final String TOPIC = "gpush_demo";

    /**
     * State written and read by the click listeners through the accessors below; it lives only as
     * long as this activity instance.
     */
    private String aliasText;
    private String tagText;
    private String complexTagText;
    private boolean pushOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpush_activity);
        // ids[i] is bound to listeners[i], so both arrays must keep the same order and length; a
        // shift makes a button run another button's action.
        int[] ids = {R.id.gpush_set_alias, R.id.gpush_show_alias, R.id.gpush_cancel_alias, R.id.gpush_set_tags,
                R.id.gpush_show_tags, R.id.gpush_cancel_tags, R.id.gpush_set_complex_tags, R.id.gpush_show_complex_tags,
                R.id.gpush_cancel_complex_tags, R.id.gpush_stop_push, R.id.gpush_resume_push,
                R.id.gpush_clear_notifications, R.id.gpush_set_max_number, R.id.gpush_copy_device_id,
                R.id.gpush_open_log, R.id.gpush_close_log, R.id.gpush_import_log, R.id.gpush_delete_log};
        View.OnClickListener[] listeners = {new SetAliasClickListener(this), new ShowAliasClickListener(this),
                new CancelAliasClickListener(this), new SetTagsClickListener(this), new ShowTagsClickListener(this),
                new CancelTagsClickListener(this), new SetComplexTagsClickListener(this),
                new ShowComplexTagsClickListener(this), new CancelComplexTagsClickListener(this),
                new StopPushClickListener(this), new ResumePushClickListener(this),
                new ClearNotificationsClickListener(this), new SetMaxNumberClickListener(this),
                new CopyDeviceIdListener(this), new OpenLogClickListener(this), new CloseLogClickListener(this),
                new ImportLogClickListener(this), new DeleteLogClickListener(this)};
        // findViewById returns null for an id missing from gpush_activity, and the
        // setOnClickListener call then throws.
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setOnClickListener(listeners[i]);
        }

        // Paired with setFCMCallback(null) in onDestroy, so this callback is dropped when the
        // screen ends.
        FCMUtil.setFCMCallback(new FcmTokenCallback(this));
        // getStringExtra gives null for an absent key, so without extras init receives nulls for
        // all four keys.
        GPushInterface.init(this, getIntent().getStringExtra("mi_app_id"), getIntent().getStringExtra("mi_app_key"),
                getIntent().getStringExtra("oppo_app_key"), getIntent().getStringExtra("oppo_app_secret"),
                new NotificationDialogDismissListener(this));
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenCompleteListener(this));
        FCMUtil.subscribeToTopic(TOPIC, new SubscribeTopicCallback(this));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the callback is cleared and before super.onDestroy.
        FCMUtil.unsubscribeFromTopic(TOPIC, new UnsubscribeTopicCallback(this));
        FCMUtil.setFCMCallback(null);
        super.onDestroy();
    }

    /**
     * Package-private so the listener classes in this package can share state through the
     * activity.
     */
    String getAliasText() { return aliasText; }
    void setAliasText(String aliasText) { this.aliasText = aliasText; }
    String getTagText() { return tagText; }
    void setTagText(String tagText) { this.tagText = tagText; }
    String getComplexTagText() { return complexTagText; }
    void setComplexTagText(String complexTagText) { this.complexTagText = complexTagText; }
    boolean isPushOff() { return pushOff; }
    void setPushOff(boolean pushOff) { this.pushOff = pushOff; }
}
