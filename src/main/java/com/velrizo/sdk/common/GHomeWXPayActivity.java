/*
 * Activity that relays its lifecycle to a single static GHomeActivityListener set through
 * setWXPayListener. onCreate forwards to the listener, or finishes at once when none is set.
 * onNewIntent forwards only when a listener exists. onDestroy clears the listener, so it must be
 * set again before the next launch.
 */
package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galmera.gameplus.utils.log.Log;

public class GHomeWXPayActivity extends Activity {
	private static final String TAG = "GHomeWXPayActivity";
	/**
	 * Static, so it outlives any one instance and is shared by all of them.
	 */
	private static GHomeActivityListener listener;

	public static void setWXPayListener(GHomeActivityListener l) {
		listener = l;
		Log.debug(TAG, "GHomeWXPayActivity setWXPayListener");
	}

	public static void destroyWXPayListener(){
		if(listener!=null){
			listener = null;
		}
		Log.debug(TAG, "GHomeWXPayActivity destroyWXPayListener");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.debug(TAG, "GHomeWXPayActivity onCreate listener=" + listener);

		if(listener!=null){
			listener.onCreate(this);
		}else{
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Log.debug(TAG, "GHomeWXPayActivity onNewIntent");

		if(listener!=null){
			listener.onNewIntent(intent, this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.debug(TAG, "GHomeWXPayActivity onDestroy");
		if(listener!=null){
			listener = null;
		}
	}
}
