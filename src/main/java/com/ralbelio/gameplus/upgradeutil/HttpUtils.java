/*
 * Builds OkHttp calls for form requests and file downloads and wraps each in an HttpHandler, which
 * enqueues it at once and routes results to the RequestCallBack. Each HttpUtils instance carries
 * its own timeouts.
 */
package com.ralbelio.gameplus.upgradeutil;

import com.ralbelio.gameplus.upgradeutil.http.HttpHandler;
import com.ralbelio.gameplus.upgradeutil.http.RequestParams;
import com.ralbelio.gameplus.upgradeutil.http.callback.RequestCallBack;
import com.ralbelio.gameplus.upgradeutil.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.http.NameValuePair;

/** Asynchronous requests and resumable downloads; the callbacks come on the main thread. */
public class HttpUtils {
	/**
	 * Shared base client; configTimeout derives a new one with newBuilder, which reuses this
	 * client's connection pool and dispatcher.
	 */
	private static final OkHttpClient BASE_CLIENT = new OkHttpClient();
	private OkHttpClient client = BASE_CLIENT;

	public HttpUtils configTimeout(int timeoutMs) {
		// One value, in milliseconds, is used for connect, read and write, and it affects this
		// instance only.
		client = BASE_CLIENT.newBuilder().connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
				.readTimeout(timeoutMs, TimeUnit.MILLISECONDS).writeTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
		return this;
	}

	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null)
			for (NameValuePair p : params.getBodyParams())
				form.add(p.getName(), p.getValue() == null ? "" : p.getValue());
		// Only POST gets the form. OkHttp refuses a body on GET, so params are dropped for GET
		// requests.
		Request request = new Request.Builder().url(url)
				.method(method.name(), method == HttpRequest.HttpMethod.POST ? form.build() : null).build();
		return new HttpHandler<String>(client.newCall(request), callBack, (response, handler) -> response.body().string());
	}

	/** With autoResume, a partial file at targetPath is continued from its end (a Range request). */
	public HttpHandler<File> download(String url, String targetPath, boolean autoResume, RequestCallBack<File> callBack) {
		final File file = new File(targetPath);
		// Resumes only from an existing regular file; otherwise the download starts at 0 with no
		// Range header.
		final long start = autoResume && file.isFile() ? file.length() : 0;
		Request.Builder request = new Request.Builder().url(url);
		if (start > 0)
			request.header("Range", "bytes=" + start + "-");
		return new HttpHandler<File>(client.newCall(request.build()), callBack, (response, handler) -> {
			// A 206 answer continues the file. Any other success, such as a 200 carrying the whole
			// file, overwrites it and counts from 0.
			boolean append = response.code() == HttpURLConnection.HTTP_PARTIAL;
			long done = append ? start : 0;
			// For example, 3,000 bytes on disk and a 206 of 7,000 bytes give a total of 10,000,
			// with progress starting at 3,000.
			long total = done + response.body().contentLength();
			file.getParentFile().mkdirs();
			try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
				byte[] buf = new byte[64 * 1024];
				// A cancel ends the loop between chunks and leaves the partial file in place for a
				// later resume.
				for (int n; !handler.isStopped() && (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
					handler.loading(total, done += n);
				}
			}
			return file;
		});
	}
}
