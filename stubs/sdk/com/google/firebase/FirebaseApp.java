/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase): the default app, bound to the application
 * context it was last initialised with (one application a process; a new one under each test).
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
        if (sDefault == null || sDefault.context != context.getApplicationContext()) {
            sDefault = new FirebaseApp(context.getApplicationContext());
        }
        return sDefault;
    }

    /** The default app, or null before initializeApp. */
    public static synchronized FirebaseApp getInstance() { return sDefault; }

    public Context getApplicationContext() { return context; }
}
