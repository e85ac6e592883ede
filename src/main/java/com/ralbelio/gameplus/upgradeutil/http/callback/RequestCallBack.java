/*
 * Base for request listeners. onStart, onLoading and onStopped do nothing by default, while
 * onSuccess and onFailure must be supplied.
 */
package com.ralbelio.gameplus.upgradeutil.http.callback;

import com.ralbelio.gameplus.upgradeutil.exception.HttpException;
import com.ralbelio.gameplus.upgradeutil.http.ResponseInfo;

/** Callbacks of one request, all on the main thread. */
public abstract class RequestCallBack<T> {
	public void onStart() {
	}

	/**
	 * HttpHandler always passes false for isUploading.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public void onStopped() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
