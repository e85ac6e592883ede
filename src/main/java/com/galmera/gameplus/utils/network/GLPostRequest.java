/*
 * Sends a form-encoded POST carrying a signature header through the shared OkHttp client and
 * interprets the reply as a JSON envelope. doRequest builds the body from postStr and the headers
 * from getHeaders; the callback reads the body, requires it to be wrapped in braces, parses it
 * with JsonUtils.bindDataToModel and treats only a "code" of "0" as success. Results reach the
 * overridable onSuccess and onFailure hooks on the main thread. Every outcome except a null parse
 * result is reported through HttpUtil.reportTimeCostNew.
 */
package com.galmera.gameplus.utils.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmera.gameplus.log.LogDebugger;
import com.galmera.gameplus.utils.JsonUtils;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GLPostRequest implements OkHttpRequestBase {
	private static final String TAG = "OkHttpGLPostRequest";
    public static final String POST = "post";

    private String uri;
	private String postStr = "";
	private String signStr = "";
	private Context context = null;
	private Map<String, String> headers;
	private Map<String, String> response = null;
	/**
	 * Posts to the main looper so the onSuccess and onFailure overrides always run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public GLPostRequest(Context context, Map<String, String> headers, String uri, String postStr, String signStr) {
		this.context = context;
		this.headers = headers;
		this.uri = uri;
		this.postStr = postStr;
		this.signStr = signStr;
	}

	protected void onSuccess(final int code, final Map<?, ?> map) {}
	protected void onFailure(final Map<?, ?> map) {}

	protected void onSuccessOnUI(final int code, final Map<?, ?> map) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(code, map);
			}
		});
	}
	
	protected void onFailureOnUI(final Map<?, ?> map) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(map);
			}
		});
	}

	@Override
	public void doRequest() {
		// The media type declares a UTF-8 URL-encoded form, but postStr is sent exactly as given,
		// so the caller must already have encoded it.
		RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8") , postStr);
		Request.Builder builder = new Request.Builder();
		builder.url(uri);
        builder.post(body);
		builder.headers(getHeaders());
		Request request = builder.build();

		// beginTime is taken after the request is built, so the reported duration covers only the
		// network round trip and the reply handling.
		final long beginTime = System.currentTimeMillis();
		OkHttpClientInstance.getInstance().newCall(request)
		.enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String result = null;
				if (response.body() != null) {
					result = response.body().string();
				}


				Log.debug(TAG,"HTTP POST:" + uri + ", responseCode" + response.code() + ", Response string:" + result);

				// A null body and a body not wrapped in braces both take the not-JSON branch
				// below, which is reported with an empty result.
				if (result != null && result.startsWith("{") && result.endsWith("}")) {
					Map<?,?> map = JsonUtils.bindDataToModel(result);
					if (map == null) {
						onFailureOnUI(null);
					}else {
						String code = (String) map.get("code");
						// Stricter than GLGetRequest: any code other than "0", including a missing
						// one, fails here whatever nextAction says.
						if (code != null && code.equals("0")) {
							int codeInt = StringUtils.str2Int(code, 0);
							HttpUtil.reportTimeCostNew(context, uri, postStr, result, code, (String) map.get("message"), beginTime, "" + response.code(),0);
							onSuccessOnUI(codeInt, map);
						} else {
							onFailureOnUI(map);
							HttpUtil.reportTimeCostNew(context, uri, postStr, result, (String) map.get("code"), (String) map.get("message"), beginTime, "" + response.code(),0);
						}
					}
				}
				else {
					LogDebugger.exception("response data is not json format.");
					onFailureOnUI(null);
					HttpUtil.reportTimeCostNew(context, uri, postStr, "", "", "response data is not json format.", beginTime, "",0);
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				Log.debug(TAG,"okhttp request return fail" + " uri: " + uri);
				HttpUtil.reportTimeCostNew(context, uri, postStr, "", "", e.getMessage(), beginTime, "", 0);
				onFailureOnUI(null);
			}
		}) ;
	}

	/**
	 * Builds the request headers. Caller entries with null values are skipped, and an entry that
	 * OkHttp rejects, such as one with an illegal character in its name or value, is logged and
	 * dropped instead of failing the whole request. X-SIGNATURE is then appended whenever signStr
	 * is non-null, even when it is empty.
	 */
	private Headers getHeaders() {
		Headers.Builder headersBuilder = new Headers.Builder();
		
		if (this.headers != null && this.headers.size() > 0) {
			for (Map.Entry<String, String> entry : this.headers.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				
				try {
					headersBuilder.add(entry.getKey(), entry.getValue());
				} catch (Exception e) {
					Log.error(TAG,"add header error");
				}
			}
		}

		if (this.signStr != null) {
			headersBuilder.add("X-SIGNATURE", this.signStr);
		}

		Headers headers = headersBuilder.build();
		// This log line includes the X-SIGNATURE value along with the caller headers.
		Log.debug(TAG,"headers: " + headers);
		return headers;
	}

}
