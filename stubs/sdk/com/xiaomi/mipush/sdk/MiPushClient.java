/*
 * Stand-in for the MiPush SDK's MiPushClient (com.xiaomi.mipush.sdk). registerPush answers as the Mi
 * push service would: it broadcasts the "register" result to the app's PushMessageReceiver, code 0 with
 * this install's reg id (made once, kept in the app's preferences) when an app id and key are given,
 * else an error code.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.<String>emptyList(), -1L);
        } else {
            SharedPreferences sp = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
            String regId = sp.getString("reg_id", null);
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("reg_id", regId).apply();
            }
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0L);
        }
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName()).putExtra(PushMessageReceiver.EXTRA_COMMAND, result));
    }
}
