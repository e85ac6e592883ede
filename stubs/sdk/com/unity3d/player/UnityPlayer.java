/*
 * Stand-in for Unity's UnityPlayer (the host engine is not rebuilt). It keeps the messages that
 * the Java side sends to the engine's game objects and prints each one.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent so far, as {object, method, payload}. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, payload});
        }
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + payload);
    }
}
