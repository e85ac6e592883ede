/*
 * Pairs one OkHttp call with its RequestCallBack. The constructor posts onStart and enqueues the
 * call, and OkHttp answers on its own thread. A ResultReader turns the response into T, and
 * finish() lets exactly one of onStopped, onSuccess or onFailure through.
 */
package com.ralbelio.gameplus.upgradeutil.http;

import android.os.Handler;
import android.os.Looper;

import com.ralbelio.gameplus.upgradeutil.exception.HttpException;
import com.ralbelio.gameplus.upgradeutil.http.callback.RequestCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * A running request. The answer is read on OkHttp's thread; each step reaches the callback on the
 * main thread, and after a cancel only onStopped does.
 */
public class HttpHandler<T> implements Callback {
	public interface ResultReader<T> {
		T read(Response response, HttpHandler<T> handler) throws IOException;
	}

	private final Call call;
	private final RequestCallBack<T> callBack;
	private final ResultReader<T> reader;
	private volatile boolean finished;
	private long lastLoadingMs;

	public HttpHandler(Call call, RequestCallBack<T> callBack, ResultReader<T> reader) {
		this.call = call;
		this.callBack = callBack;
		this.reader = reader;
		// Posted before enqueue, and the main handler runs posts in order, so onStart comes before
		// every later callback.
		post(callBack::onStart);
		call.enqueue(this);
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/**
	 * Returns true for the first caller only; all terminal callbacks go through it.
	 */
	private synchronized boolean finish() {
		boolean first = !finished;
		finished = true;
		return first;
	}

	public boolean isStopped() {
		return finished;
	}

	public void cancel() {
		if (finish()) {
			call.cancel();
			post(callBack::onStopped);
		}
	}

	/** Reports progress at most once a second, and at the end. */
	public void loading(final long total, final long current) {
		long now = System.currentTimeMillis();
		// Drops updates within 1,000 ms of the previous one, except the final update, where
		// current reaches total.
		if (current < total && now - lastLoadingMs < 1000)
			return;
		lastLoadingMs = now;
		// Takes the same lock as finish, so no onLoading is posted after cancel has posted
		// onStopped.
		synchronized (this) {
			if (!finished)
				post(() -> callBack.onLoading(total, current, false));
		}
	}

	@Override
	public void onFailure(Call c, IOException e) {
		fail(0, e.getMessage(), e);
	}

	@Override
	public void onResponse(Call c, Response response) {
		try (Response r = response) {
			if (!r.isSuccessful()) {
				fail(r.code(), r.code() + " " + r.message(), null);
				return;
			}
			final ResponseInfo<T> info = new ResponseInfo<T>(r.code(), reader.read(r, this));
			// False when a cancel came first, in which case the read result is dropped.
			if (finish())
				post(() -> callBack.onSuccess(info));
		} catch (IOException e) {
			// Also covers failures while reading. After a cancel, the resulting IOException stays
			// silent because finish returns false.
			fail(0, e.getMessage(), e);
		}
	}

	private void fail(final int code, final String msg, Throwable e) {
		final HttpException error = new HttpException(code, msg, e);
		if (finish())
			post(() -> callBack.onFailure(error, msg));
	}
}
