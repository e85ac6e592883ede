/*
 * Downloads a URL into a file asynchronously through the shared OkHttp client and reports the
 * outcome on the main thread. doRequest enqueues the call, and the OkHttp callback streams the
 * body into a sibling ".tmp" file, renames it over the target, then posts to onSuccess or
 * onFailure through the main-looper handler. Subclasses override those two empty hooks to receive
 * a status code: 0 on success, the HTTP status for an unsuccessful reply, -100 for a missing body
 * and -1 for a transport or I/O error.
 */
package com.galmera.gameplus.utils.network;

import android.os.Handler;
import android.os.Looper;

import com.galmera.gameplus.utils.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class GLDownloadRequest implements OkHttpRequestBase {
	private static final String TAG = "OkHttpGLDownloadRequest";
	private String uri;
	private File file;
	/**
	 * Bound to the main looper, so the hooks run on the UI thread whatever thread OkHttp calls
	 * back on.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public GLDownloadRequest(String uri, File file) {
		this.uri = uri;
		this.file = file;
	}

	protected void onSuccess(final int code, final Map<?, ?> map) {}
	protected void onFailure(final int code, final Map<?, ?> map) {}

	protected void onSuccessOnUI(final int code, final Map<?, ?> map) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(code, map);
			}
		});
	}
	
	protected void onFailureOnUI(final int code, final Map<?, ?> map) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(code, map);
			}
		});
	}

	@Override
	public void doRequest() {
		final long beginTime = System.currentTimeMillis();
		Request request = new Request.Builder()
				.url(uri)
				.addHeader("Connection","close")
				.build();
		OkHttpClientInstance.getInstance().newCall(request)
		.enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.body() == null) {
					onFailureOnUI(-100, null);
					return;
				}
				if (!response.isSuccessful()) {
					// Closing releases the connection; the status code is still read from the
					// Response object afterwards.
					response.close();
					onFailureOnUI(response.code(), null);
					return;
				}

				// write to a temporary file first, then move it into place
				File tmpFile = new File(file.getAbsolutePath() + ".tmp");
				// The try-with-resources closes both streams even when reading or writing throws,
				// and any such exception goes to the -1 failure path.
				try(InputStream is = response.body().byteStream();
						OutputStream fos = new FileOutputStream(tmpFile)) {
					BufferedInputStream bis = new BufferedInputStream(is);
					byte[] buf = new byte[1024];
					int ch = -1;

					while ((ch = bis.read(buf)) != -1) {
						fos.write(buf, 0, ch);
					}
					// The rename happens only after the copy loop has finished, so an interrupted
					// download is left in the .tmp file instead of at the target path.
					tmpFile.renameTo(file);
					bis.close();
					fos.close();
					onSuccessOnUI(0, null);
				} catch (Exception e) {
					e.printStackTrace();
					Log.debug(TAG, "download failed : " + e.getMessage());
					onFailureOnUI(-1, null);
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				Log.debug(TAG, "download failed");
				onFailureOnUI(-1, null);
			}
		});
	}

}
