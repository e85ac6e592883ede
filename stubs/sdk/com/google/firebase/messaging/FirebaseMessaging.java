/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase.messaging). Calls fail
 * until FirebaseApp is initialised and while Play services are missing. The token is made once per
 * install and kept in the app's preferences; when it is made, it is handed to the app's messaging
 * service (the one whose filter holds MESSAGING_EVENT) as FCM does, with action NEW_TOKEN.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    /** Why a call cannot be served now, or null. */
    private static Exception unavailable() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (app == null) {
            return new IllegalStateException("Default FirebaseApp is not initialized");
        }
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app.getApplicationContext())
                != ConnectionResult.SUCCESS) {
            return new IOException("SERVICE_NOT_AVAILABLE");
        }
        return null;
    }

    public Task<String> getToken() {
        Exception e = unavailable();
        if (e != null) {
            return new Task<String>(null, e);
        }
        Context ctx = FirebaseApp.getInstance().getApplicationContext();
        SharedPreferences sp = ctx.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + ctx.getPackageName();
            sp.edit().putString("token", token).apply();
            for (ResolveInfo ri : ctx.getPackageManager().queryIntentServices(
                    new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(ctx.getPackageName()), 0)) {
                ctx.startService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                        .setClassName(ctx, ri.serviceInfo.name).putExtra("token", token));
            }
        }
        return new Task<String>(token, null);
    }

    public Task<Void> subscribeToTopic(String topic) { return topicTask(topic); }

    public Task<Void> unsubscribeFromTopic(String topic) { return topicTask(topic); }

    private static Task<Void> topicTask(String topic) {
        Exception e = unavailable();
        if (e == null && (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}"))) {
            e = new IllegalArgumentException("Invalid topic name: " + topic);
        }
        return new Task<Void>(null, e);
    }
}
