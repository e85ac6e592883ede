package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Intent;

/** Takes over an SDK entry activity that an outside app (WeChat) starts: its creation and its new intents. */
public interface GHomeActivityListener {
    void onCreate(Activity activity);

    void onNewIntent(Intent intent, Activity activity);
}
