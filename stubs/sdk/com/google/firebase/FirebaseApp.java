/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase): the default app, once initialised with
 * the application's context.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp sDefault;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefault == null) {
            sDefault = new FirebaseApp(context.getApplicationContext());
        }
        return sDefault;
    }

    /** The default app, or null before initializeApp. */
    public static synchronized FirebaseApp getInstance() { return sDefault; }

    public Context getApplicationContext() { return context; }
}
