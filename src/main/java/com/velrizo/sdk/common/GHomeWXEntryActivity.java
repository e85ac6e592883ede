/*
 * The listener lives in a static field: setWXEntryListener replaces it and destroyWXEntryListener
 * clears it, so the last registration handles every later start and new intent of this activity.
 */
package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galmera.gameplus.utils.log.Log;

/** WeChat's entry activity (login and share answers): hands its intents to the registered listener, as GHomeWXPayActivity does for pay. */
public class GHomeWXEntryActivity extends Activity {
	private static final String TAG = "GHomeWXEntryActivity";
	private static GHomeActivityListener listener;

	public static void setWXEntryListener(GHomeActivityListener l) {
		listener = l;
		Log.debug(TAG, "GHomeWXEntryActivity setWXEntryListener");
	}

	public static void destroyWXEntryListener() {
		listener = null;
		Log.debug(TAG, "GHomeWXEntryActivity destroyWXEntryListener");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.debug(TAG, "GHomeWXEntryActivity onCreate listener=" + listener);
		if (listener != null) {
			listener.onCreate(this);
		} else {
			// With nobody registered, the activity finishes at once, so a start from WeChat leaves
			// nothing on screen.
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// With no listener, a new intent is ignored and the activity stays as it is.
		if (listener != null) {
			listener.onNewIntent(intent, this);
		}
	}
}
