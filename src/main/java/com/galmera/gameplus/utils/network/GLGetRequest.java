/*
 * Performs a GET through the shared OkHttp client and interprets the reply as a JSON envelope,
 * delivering the parsed map to hooks on the main thread. doRequest builds the request with the
 * caller headers from getHeaders; the callback reads the body as a string, checks that it is
 * wrapped in braces, parses it with JsonUtils.bindDataToModel and decides success from its "code"
 * and "nextAction" fields. Every outcome except a non-JSON body is also reported through
 * HttpUtil.reportTimeCostNew, timed from beginTime. Subclasses override onSuccess and onFailure,
 * which run through the main-looper handler.
 */
package com.galmera.gameplus.utils.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmera.gameplus.utils.JsonUtils;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class GLGetRequest implements OkHttpRequestBase {
	private static final String TAG = "OkHttpGLGetRequest";
	private String uri = null;
	private Map<String, String> headers;
	private Context context = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public GLGetRequest(Context context, String uri) {
		this.context = context;
		this.uri = uri;
	}

	public GLGetRequest(Context context, Map<String, String> headers, String uri) {
		this.context = context;
		this.headers = headers;
		this.uri = uri;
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
		final long beginTime = System.currentTimeMillis();
		
		Request request = new Request.Builder()
				.url(uri)
				.get()
				.headers(getHeaders())
				.build();
		OkHttpClientInstance.getInstance().newCall(request)
		.enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String result = null;
				if (response.body() != null) {
					// string() reads the whole body into memory, and the body is closed right
					// after so the connection is released before parsing starts.
					result = response.body().string();
					response.body().close();
				}
				Log.debug(TAG,"HTTP GET:" + uri + ", responseCode: "
						+ response.code() + ", Response string:" + result);

				if (response.body() != null && result != null) {
					// Only a brace check is made here: a body shaped like "{...}" goes on to
					// parsing, while anything else, including an empty string or a JSON array,
					// fails without a timing report.
					if (!result.startsWith("{") || !result.endsWith("}")) {
						Log.warn(TAG,"response data is not json format.");
						onFailureOnUI(null);
					}else {
						Map<?,?> map = JsonUtils.bindDataToModel(result);
						if (map == null) {
							// -4 marks a brace-wrapped body that bindDataToModel could not turn
							// into a map.
							HttpUtil.reportTimeCostNew(context, uri, "", "", "" ,"response data map is null.",beginTime ,"",-4);
							onFailureOnUI(null);
						}else {
							String returnCode = (String) map.get("code");
							String nextAction = (String) map.get("nextAction");
							String msg = (String) map.get("message");
							HttpUtil.reportTimeCostNew(context, uri, "", result, returnCode, msg, beginTime, "" + response.code(),0);
							//当返回值不为0并且nextAction为0或者为空
							if("0".equals(returnCode) == false && ("0".equals(nextAction) || StringUtils.isNull(nextAction)) ){
								onFailureOnUI(map);
							}else {
								int code = StringUtils.str2Int(returnCode, 0);
								onSuccessOnUI(code,map);
							}
						}
					}
					if (response.body() != null) {
						response.body().close();
					}
					
				}
				else {
					// -2 marks a reply that came back without a body.
					HttpUtil.reportTimeCostNew(context, uri, "", "", "" ,"response is null.",beginTime ,"",-2);
					onFailureOnUI(null);
				}
				
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				Log.debug(TAG,"连接失败" + e.getLocalizedMessage());
				Log.debug(TAG,"okhttp request return fail" + " uri: " + uri);
				HttpUtil.reportTimeCostNew(context, uri, "", "", "", e.getMessage(), beginTime, "", 0);
				onFailureOnUI(null);
			}
		});
	}
	
	/**
	 * Copies the caller headers into OkHttp Headers, skipping entries whose value is null; when no
	 * map is given, or it is empty, the request carries no custom headers.
	 */
	private Headers getHeaders() {
		Headers.Builder headersBuilder = new Headers.Builder();
		
		if (this.headers != null && this.headers.size() > 0) {
			Iterator<Map.Entry<String, String>> iter = this.headers.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				if (entry.getValue() == null) {
					continue;
				}
				
				headersBuilder.add(entry.getKey(), entry.getValue());
			}	
		}
		Headers headers = headersBuilder.build();
		return headers;
	}

}
