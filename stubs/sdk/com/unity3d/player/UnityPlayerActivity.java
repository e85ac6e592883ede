/*
 * Stand-in for Unity's UnityPlayerActivity (the host engine is not rebuilt): a plain Activity
 * that makes itself UnityPlayer.currentActivity, as the engine does when it starts.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
