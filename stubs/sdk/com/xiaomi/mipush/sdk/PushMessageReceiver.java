/*
 * Stand-in for the MiPush SDK's PushMessageReceiver (com.xiaomi.mipush.sdk), the app's receiver for
 * what the Mi push service delivers. onReceive turns the broadcast into the callbacks: ACTION_RECEIVE_MESSAGE
 * carries a MiPushCommandMessage (EXTRA_COMMAND; "register" is also the register result) or a
 * MiPushMessage (EXTRA_MESSAGE: a pass-through message, or a notification the user clicked);
 * ACTION_MESSAGE_ARRIVED carries a notification message that was shown.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String EXTRA_COMMAND = "mipush_command";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage cmd = (MiPushCommandMessage) command;
            onCommandResult(context, cmd);
            if (MiPushClient.COMMAND_REGISTER.equals(cmd.getCommand())) {
                onReceiveRegisterResult(context, cmd);
            }
        } else if (message instanceof MiPushMessage) {
            MiPushMessage msg = (MiPushMessage) message;
            if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
                onNotificationMessageArrived(context, msg);
            } else if (msg.isPassThrough()) {
                onReceivePassThroughMessage(context, msg);
            } else {
                onNotificationMessageClicked(context, msg);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {}
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {}
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {}
    public void onCommandResult(Context context, MiPushCommandMessage message) {}
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {}
}
