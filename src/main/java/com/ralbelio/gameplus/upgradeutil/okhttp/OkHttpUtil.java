package com.ralbelio.gameplus.upgradeutil.okhttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Sends the upgrade events in the background. */
public class OkHttpUtil {
	private static OkHttpUtil sInstance;
	private final OkHttpClient client = new OkHttpClient();

	public static synchronized OkHttpUtil getInstance() {
		if (sInstance == null)
			sInstance = new OkHttpUtil();
		return sInstance;
	}

	/** Posts the form code=&lt;code&gt;&amp;info=&lt;info JSON&gt; to url; the answer and any failure are dropped. */
	public void sendSubmitAsync(String url, String code, String info) {
		try {
			Request request = new Request.Builder().url(url)
					.post(new FormBody.Builder().add("code", code).add("info", info).build()).build();
			client.newCall(request).enqueue(new Callback() {
				public void onFailure(Call call, IOException e) {
				}

				public void onResponse(Call call, Response response) {
					response.close();
				}
			});
		} catch (RuntimeException e) {
			// a malformed url
		}
	}
}
