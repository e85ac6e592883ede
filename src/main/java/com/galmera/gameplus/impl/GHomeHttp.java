/*
 * Static HTTP helper that builds GL request objects, sends them asynchronously and routes each
 * outcome to one of three callback kinds, showing and hiding a waiting dialog around foreground
 * requests. Plain GET and POST turn a parameter map into a sorted query or form string and attach
 * common headers. postSecurity first runs handshake, which fetches a server public key, RSA-sends
 * a fresh random key plus device id and stores the returned token; it then 3DES-encrypts the body
 * and signs it with that key. Key and token live in Config and are shared process-wide, so a
 * handshake is skipped while both are set, and callers arriving during a running handshake wait in
 * requestCallback. A failure with body code "18" discards the key so the next secure call
 * exchanges a new one, and the counters record each reset.
 */
package com.galmera.gameplus.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.velrizo.sdk.common.Constants;
import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.AbstractHttpCallback;
import com.galmera.gameplus.callback.Callback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.config.Sandbox;
import com.galmera.gameplus.dialog.WaitingDialog;
import com.google.gson.JsonSyntaxException;
import com.galmera.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.GLRequestExecutor;
import com.galmera.gameplus.utils.GLRequestSingleExecutor;
import com.galmera.gameplus.utils.JsonUtils;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.RandomUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.utils.network.GLDownloadRequest;
import com.galmera.gameplus.utils.network.GLGetRequest;
import com.galmera.gameplus.utils.network.GLPostRequest;
import com.galmera.gameplus.utils.network.Http;
import com.galmera.gameplus.utils.security.DESUtil;
import com.galmera.gameplus.utils.security.MD5Util;
import com.galmera.gameplus.utils.security.RSAUtil;
import com.greport.glog.model.IMEIUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GHomeHttp {

	/**
	 * 随机key
	 */
	private static String RAMDOM_KEY = "";

	private static String TAG = "GHomeHttp";

	/**
	 * token验证
	 */
	private static String TOKEN = "";

	/**
	 * 握手状态
	 */
	private static boolean shakeHanding = false;

	/**
	 * Callbacks of secure requests that arrived while a handshake was already running;
	 * onShakeHandCallback gives each one the same handshake result after the initiating callback,
	 * then empties the list.
	 */
	private static List<Callback> requestCallback = new LinkedList<Callback>();

	/**
	 * 重置秘钥次数
	 */
	private static int resetkey_count = 0;

	private static int resetkey_byuser_count = 0; // 用户调用reset导致重置秘钥的次数

	private static int resetkey_byerror_count = 0; // 根据错误码重置秘钥的次数

	public static void cancel(Object tag) {
		Http.cancel(tag);
	}

	public static void setTimeout(int connectTimeOut, int readTimeOut) {
		Http.setTimeout(connectTimeOut, readTimeOut);
	}

	/**
	 * Counts a user reset, then installs a fresh random key and clears Config.TOKEN, so the next
	 * postSecurity call cannot take the handshake shortcut and must run the full key exchange.
	 */
	public static void reset() {
		resetkey_byuser_count++;
		resetSecureKey();
	}

	/**
	 * Saves to context.getFileStreamPath(fileName), the app's private files directory. Success is
	 * reported as code 0 with an empty message and null map, failure with the request's status
	 * code; no dialog is shown and httpCallback may be null.
	 */
	public static void download(final Object tag, Context context, String url, String fileName, final HttpCallback httpCallback) {

		GLDownloadRequest downloadRequest = new GLDownloadRequest(url, context.getFileStreamPath(fileName)) {
			@Override
			protected void onSuccess(int statusCode, Map<?, ?> result) {
				Log.debug(GHomeHttp.TAG, "download success!!!!!!!!!!!");
				if (httpCallback != null) {
					httpCallback.callback(0, "", null);
				}
			}

			@Override
			protected void onFailure(int statusCode, Map<?, ?> result) {
				Log.debug(GHomeHttp.TAG, "download failure!!!!!!!!!!!");
				if (httpCallback != null) {
					httpCallback.callback(statusCode, "", null);
				}
			}
		};

		GLRequestExecutor.doAsync(downloadRequest);
	}

	/**
	 * Http GET
	 */
	public static <T> void get(Object _tag, Context _context, String _url, final Map<String, String> _params,
			final AbstractHttpCallback<T> objectCallback, boolean isSign) {
		get(_tag, _context, _url, _params, objectCallback, null, isSign);
	}

	/**
	 * Http GET
	 */
	public static <T> void get(Object _tag, Context _context, String _url, final Map<String, String> _params, final AbstractHttpCallback<T> objectCallback) {
		get(_tag, _context, _url, _params, objectCallback, null);
	}

	/**
	 * Http GET
	 */
	public static void get(Object _tag, Context _context, String _url, final Map<String, String> _params, final HttpCallback httpCallback) {
		get(_tag, _context, _url, _params, null, httpCallback);
	}

	/**
	 * Http POST(non-Encryption)
	 */
	public static <T> void post(Object _tag, Context _context, String _url, String _params, final HttpCallback _httpCallback) {
		// The string body is sent as given, with no sorting, lowercasing or encoding, in
		// foreground mode so the dialog appears unless Sandbox.used is set.
		post(_tag, _context, _url, null, _params, null, _httpCallback, false);
	}

	public static <T> void post(Object _tag, Context _context, String _url, final Map<String, String> _headers, final Map<String, String> _params,
			final AbstractHttpCallback<T> _objectCallback) {
		post(_tag, _context, _url, _headers, _params, _objectCallback, null, false);
	}

	public static void post(Object _tag, Context _context, String _url, final Map<String, String> _headers, final Map<String, String> _params,
			final HttpCallback _httpCallback) {
		post(_tag, _context, _url, _headers, _params, null, _httpCallback, false);
	}

	/**
	 * Http POST(non-Encryption,background)
	 */
	public static <T> void post(Object tag, Context context, boolean background, String url, String params, final HttpCallback httpCallback) {
		post(tag, context, url, null, params, null, httpCallback, background);
	}

	/**
	 * Http POST(non-Encryption,background)
	 */
	public static <T> void post(Object _tag, Context _context, boolean _background, String _url, final Map<String, String> _headers,
			final Map<String, String> _params, final AbstractHttpCallback<T> _objectCallback) {
		post(_tag, _context, _url, _headers, _params, _objectCallback, null, _background);
	}

	/**
	 * Http POST(non-Encryption,background)
	 */
	public static void post(Object _tag, Context _context, boolean _background, String _url, final Map<String, String> _headers,
			final Map<String, String> _params, final HttpCallback _httpCallback) {
		post(_tag, _context, _url, _headers, _params, null, _httpCallback, _background);
	}

	/**
	 * Http POST(Encryption)
	 */
	public static void postSecurity(Object _tag, Context _context, String _url, final Map<String, String> _params,
			GetDataCallback _dataCallback) {
		Log.debug(TAG, "PostSecurity url = " + _url);
		// Every public postSecurity overload starts with a retry budget of 1, which allows at most
		// one repeat of the request after a failure whose body code is "18".
		postSecurity(_tag, _context, false, _url, _params, 1, null, null, _dataCallback);

	}

	/**
	 * Http POST(Encryption)
	 */
	public static void postSecurity(Object _tag, Context _context, String _url, final Map<String, String> _params,
			final HttpCallback httpCallback) {
		Log.debug(TAG, "PostSecurity url = " + _url);
		postSecurity(_tag, _context, false, _url, _params, 1, null, httpCallback, null);
	}

	/**
	 * Http POST(Encryption)
	 */
	public static <T> void postSecurity(Object _tag, Context _context, String _url, final Map<String, String> _params,
			final AbstractHttpCallback<T> _objectCallback) {
		Log.debug(TAG, "PostSecurity url = " + _url);
		postSecurity(_tag, _context, false, _url, _params, 1, _objectCallback, null, null);
	}

	/**
	 * Http POST(Encryption,background)
	 */
	public static void postSecurity(Object tag, Context context, boolean background, String url, final Map<String, String> params,
			GetDataCallback _dataCallback) {
		Log.debug(TAG, "PostSecurity url = " + url);
		postSecurity(tag, context, background, url, params, 1, null, null, _dataCallback);
	}

	/**
	 * Http POST(Encryption,background)
	 */
	public static void postSecurity(Object tag, Context context, boolean background, String url, final Map<String, String> params,
			final HttpCallback httpCallback) {
		Log.debug(TAG, "PostSecurity url = " + url);
		postSecurity(tag, context, background, url, params, 1, null, httpCallback, null);
	}

	/**
	 * Http POST(Encryption,background)
	 */
	public static <T> void postSecurity(Object _tag, Context _context, boolean _background, String _url,
			final Map<String, String> _params, final AbstractHttpCallback<T> _objectCallback) {
		Log.debug(TAG, "PostSecurity url = " + _url);
		postSecurity(_tag, _context, _background, _url, _params, 1, _objectCallback, null, null);

	}

	/**
	 * The query is built from lowercased, sorted, non-empty parameters with encoded values and is
	 * appended after "?" only when at least one survives. isSign chooses between the common
	 * headers and no headers at all.
	 */
	public static <T> void get(Object _tag, Context _context, String _url, final Map<String, String> _params,
			final AbstractHttpCallback<T> objectCallback, final HttpCallback httpCallback, boolean isSign) {
		String url = _url;
		String httpRequestStr = "";
		final Context context = _context;

		TreeMap<String, String> params = sortParamsMap(_params);
		if (params != null) {
			httpRequestStr = getHttpRequestStr(params);
		}

		if (httpRequestStr != null && httpRequestStr.length() > 0) {
			httpRequestStr = "?" + httpRequestStr;
			url = _url + httpRequestStr;
		}

		if (!Sandbox.used) {
			WaitingDialog.showUI(_context, ResourceFinder.getStyleId(_context, Config.loginStyle));
		}
		Log.debug(TAG, "get url = " + _url);
		GLGetRequest getRequest = new GLGetRequest(_context, isSign ? getRequestCommonHeader(_context) : null, url) {
			@Override
			protected void onSuccess(int statusCode, Map<?, ?> result) {
				if (!Sandbox.used) {
					WaitingDialog.hideUI(context);
				}
				GHomeHttp.onSuccessResponse(statusCode, result, objectCallback, httpCallback);
			}

			@Override
			protected void onFailure(Map<?, ?> result) {
				if (!Sandbox.used) {
					WaitingDialog.hideUI(context);
				}
				GHomeHttp.onFailedResponse(false, result, objectCallback, httpCallback, null, "-10869601");

			}
		};
		GLRequestExecutor.doAsync(getRequest);
	}

	public static <T> void get(Object _tag, Context _context, String _url, final Map<String, String> _params,
			final AbstractHttpCallback<T> objectCallback, final HttpCallback httpCallback) {
		get(_tag, _context, _url, _params, objectCallback, httpCallback, true);
	}

	/**
	 * Returns a new array {all resets, user resets, error resets}. Every user or error increment
	 * is paired with a resetSecureKey call, and each full handshake resets once more, so the first
	 * entry is at least the sum of the other two.
	 */
	public static int[] getResetkeyCount() {
		int[] result = new int[] { resetkey_count, resetkey_byuser_count, resetkey_byerror_count };
		return result;
	}

	private static <T> void post(Object _tag, Context _context, String _url, final Map<String, String> _headers,
			final Map<String, String> _params, final AbstractHttpCallback<T> objectCallback, final HttpCallback httpCallback,
			boolean background) {
		// The map becomes sorted "k=v&k=v" text with raw values, e.g. {"Name":"a b","x":""} gives
		// "name=a b", before the string overload sends it.
		TreeMap<String, String> params = sortParamsMap(_params);
		String postRequestStr = "";
		if (params != null) {
			postRequestStr = postMap2Str(params);
		}

		post(_tag, _context, _url, _headers, postRequestStr, objectCallback, httpCallback, background);
	}

	private static <T> void post(Object tag, Context _context, String url, final Map<String, String> headers, String params,
			final AbstractHttpCallback<T> objectCallback, final HttpCallback httpCallback, boolean background) {

		Log.debug(TAG, "post url = " + url);
		final Context context = _context;
		final boolean _background = background;
		if (!_background && !Sandbox.used) {
			WaitingDialog.showUI(_context, ResourceFinder.getStyleId(_context, Config.loginStyle));
		}
		// Headers are the common set with caller headers overriding same-named entries; the sign
		// argument is empty, unlike postSign.
		GLRequestExecutor.doAsync(new GLPostRequest(_context, getRequestHeader(context, headers), url, params, "") {
			@Override
			protected void onSuccess(int statusCode, Map<?, ?> result) {
				if (!_background) {
					WaitingDialog.hideUI(context);
				}
				// Only a body whose "code" equals the string "0" counts as success. A non-null
				// "data" then goes to objectCallback for parsing; otherwise the whole map goes to
				// httpCallback with an empty message. If data is null and only objectCallback is
				// set, no callback runs.
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					if (result.get("data") != null && objectCallback != null) {
						GHomeHttp.handleResponse(statusCode, "", (String) result.get("data"), objectCallback);
					} else if (httpCallback != null) {
						httpCallback.callback(statusCode, "", result);
					}
				} else {
					// A non-"0" body is reported with its own code and message; -10869602 is used
					// only when the body carries no code.
					GHomeHttp.onFailedResponse(false, result, objectCallback, httpCallback, null, "-10869602");
				}
			}

			@Override
			protected void onFailure(Map<?, ?> result) {
				if (!_background) {
					WaitingDialog.hideUI(context);
				}
				GHomeHttp.onFailedResponse(false, result, objectCallback, httpCallback, null, "-10869601");
			}
		});
	}

	/**
	 * http post 携带签名在 header里面的请求函数
	 */
	public static <T> void postSign(Object tag, Context _context, String url, final Map<String, String> headers, String params, String signStr,
			final AbstractHttpCallback<T> objectCallback, final HttpCallback httpCallback, boolean background) {
		// Same flow as the private string post, except signStr travels with the body and a
		// successful httpCallback receives the body's "message" instead of an empty string.
		Log.debug(TAG, "post url = " + url);
		final Context context = _context;
		final boolean _background = background;
		if (!_background && !Sandbox.used) {
			WaitingDialog.showUI(_context, ResourceFinder.getStyleId(_context, Config.loginStyle));
		}
		GLRequestExecutor.doAsync(new GLPostRequest(_context, getRequestHeader(context, headers), url, params, signStr) {
			@Override
			protected void onSuccess(int statusCode, Map<?, ?> result) {
				if (!_background) {
					WaitingDialog.hideUI(context);
				}
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					if (result.get("data") != null && objectCallback != null) {
						GHomeHttp.handleResponse(statusCode, "", (String) result.get("data"), objectCallback);
					} else if (httpCallback != null) {
						httpCallback.callback(statusCode, (String) result.get("message"), result);
					}
				} else {
					GHomeHttp.onFailedResponse(false, result, objectCallback, httpCallback, null, "-10869602");
				}
			}

			@Override
			protected void onFailure(Map<?, ?> result) {
				if (!_background) {
					WaitingDialog.hideUI(context);
				}
				GHomeHttp.onFailedResponse(false, result, objectCallback, httpCallback, null, "-10869601");
			}
		});
	}

	/**
	 * Runs the handshake, then sends the encrypted, signed body. On transport failure it may call
	 * itself again with _retry decremented, which shows the dialog anew.
	 */
	private static <T> void postSecurity(final Object _tag, final Context _context, final boolean background, final String _url,
			final Map<String, String> _params, final int _retry, final AbstractHttpCallback<T> _objectCallback,
			final HttpCallback _httpCallback, final GetDataCallback _dataCallback) {

		// _params must be non-null here because toString is called on it, although sortParamsMap
		// itself accepts null.
		Log.debug(TAG, "PostSecurity url = " + _url + ",params = " + _params.toString());
		if (!background && !Sandbox.used) {
			WaitingDialog.showUI(_context, ResourceFinder.getStyleId(_context, Config.loginStyle));
		}
		// handshake calls back at once when key and token are already present, otherwise after the
		// network exchange, possibly together with queued requests.
		handshake(_context, new Callback() {
			@Override
			public void callback(Map<?, ?> handshakeResult) {
				if (handshakeResult != null && handshakeResult.get("code") != null && "0".equals(handshakeResult.get("code"))) {
					String httpPostStr = "";
					String sign = "";
					TreeMap<String, String> params = sortParamsMap(_params);
					if (params != null) {
						// The sign is the uppercased MD5 of sorted raw "k=v" pairs plus the random
						// key; the body is the same pairs with encoded values, 3DES-encrypted with
						// that key. A map with no non-empty values yields an empty sign and body.
						sign = sign(Config.RANDOM_KEY, params).toUpperCase();
						httpPostStr = getHttpPostStr(Config.RANDOM_KEY, params);
					}
					// Headers are built after the handshake, so X-TOKEN carries the token it just
					// stored.
					GLRequestExecutor.doAsync(new GLPostRequest(_context, getRequestCommonHeader(_context), _url, httpPostStr, sign) {

						@Override
						protected void onSuccess(int statusCode, Map<?, ?> result) {
							if (!background) {
								WaitingDialog.hideUI(_context);
							}
							String data = (String) result.get("data");
							String message = (String) result.get("message");
							String dataStr = "";

							try {
								// The reply is decrypted with whatever Config.RANDOM_KEY holds
								// now, so it must still be the key that encrypted the request. If
								// decryption throws, dataStr stays "" and the callback still runs;
								// for objectCallback that ends in the server-return error.
								dataStr = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Log.debug(GHomeHttp.TAG, "request = " + _url + ",response = " + dataStr);
							GHomeHttp.onSuccessResponse(statusCode, message, result, dataStr, _objectCallback, _httpCallback, _dataCallback);
						}

						@Override
						protected void onFailure(Map<?, ?> result) {
							if (!background) {
								WaitingDialog.hideUI(_context);
							}
							// With _retry 1 and body code "18", onFailedResponse resets the key
							// and returns false without calling back, so the request repeats with
							// _retry 0 and goes through the handshake again. On a second failure
							// needInterruptCallback is false, the callback runs and true ends the
							// chain. Any other failure is reported at once.
							if (GHomeHttp.onFailedResponse((_retry > 0), result, _objectCallback, _httpCallback, _dataCallback,
									"-10869601")) {
								return;
							}
							GHomeHttp.postSecurity(_tag, _context, background, _url, _params, _retry - 1, _objectCallback, _httpCallback,
									_dataCallback);
						}
					});
				} else {
					// A failed handshake is reported with the handshake result's own code, or
					// -10869601 when it has none.
					if (!background) {
						WaitingDialog.hideUI(_context);
					}
					onFailedResponse(false, handshakeResult, _objectCallback, _httpCallback, _dataCallback, "-10869601");
				}

			}
		});
	}

	/**
	 * shake hand
	 */
	private static void handshake(final Context context, final Callback callback) {
		Log.debug(TAG, "handshake");
		// Both arguments are required; null throws before any shared state changes.
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// With key and token both set, the caller gets a synthetic success map and no request is
		// made; only resetSecureKey clears the token and forces the full exchange.
		if (!StringUtils.isNull(Config.RANDOM_KEY) && !StringUtils.isNull(Config.TOKEN)) {
			Map<String, String> result = new HashMap<String, String>();
			result.put("code", "0");
			result.put("message", "");
			result.put("data", "{\"token\" : " + Config.TOKEN + "}");
			callback.callback(result);
			return;
		}

		Log.debug(TAG, "shakeHanding");
		// Only one exchange runs at a time: later callers are queued and released with the
		// starter's result.
		if (shakeHanding) {
			requestCallback.add(callback);
			return;
		} else {
			Log.debug(TAG, "shakeHanding now...");
			shakeHanding = true;
		}

		// Each exchange starts from a fresh random key, which also empties the token and counts
		// toward resetkey_count.
		resetSecureKey();

		// Failure result with code "1", delivered only when decrypting or reading the token throws
		// after an otherwise successful exchange.
		final Map<String, String> mapHandShark = new HashMap<String, String>();
		mapHandShark.put("code", "1");
		mapHandShark.put("message", "");
		mapHandShark.put("data", "");

		/**
		 * 1.获取公钥
		 */
		Log.debug(TAG, "handshake getPublicKey");
		// Step one posts an empty body to the public-key URL; its "data" JSON must carry the RSA
		// public key under "key".
		GLRequestExecutor.doAsync(new GLPostRequest(context, getRequestCommonHeader(context), RequestConstant.getPublickeyUrl(), "",
				"") {
			@Override
			protected void onSuccess(int statusCode, Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					String data = (String) result.get("data");
					String keykey = JsonUtils.getValue(data, "key");

					String deviceId = IMEIUtil.getDeviceIdAndroidId(context);
					// Plaintext is "randkey=E(key)&deviceid=E(id)" with E being
					// EncoderUtil.encode, plus "&reason=1" once any error reset has happened in
					// this process, since resetkey_byerror_count never decreases; the whole string
					// is then RSA-encrypted with the server key.
					String randkey = "randkey=" + EncoderUtil.encode(Config.RANDOM_KEY);
					String deviceid = randkey + "&deviceid=" + EncoderUtil.encode(deviceId);
					String postdata;
					if (resetkey_byerror_count > 0) {
						postdata = deviceid + "&reason=1";
					} else {
						postdata = deviceid;
					}
					postdata = RSAUtil.rsaEncrypt(postdata, keykey);
					Log.debug("RSA", "keykey " + keykey + ", deviceid " + deviceId);
					/**
					 * 2.交换秘钥
					 */

					GLRequestSingleExecutor.doAsync(new GLPostRequest(context, getRequestCommonHeader(context), RequestConstant
							.getHandShakeUrl(), postdata, "") {
						@Override
						protected void onSuccess(int statusCode, Map<?, ?> result) {
							if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
								String data = (String) result.get("data");
								try {
									// The reply is 3DES-decrypted with the key just sent and its
									// "token" becomes Config.TOKEN, sent later as X-TOKEN and
									// enabling the shortcut. Waiting callers receive the server's
									// own result map, whose code is "0".
									Config.TOKEN = JsonUtils.getValue(DESUtil.des3decrypt(data, Config.RANDOM_KEY), "token");
									Map<String, String> res = new HashMap<String, String>();
									res.put("code", "0");
									res.put("message", "");
									res.put("data", "{\"token\" : " + Config.TOKEN + "}");
									Log.info(GHomeHttp.TAG, "TOKEN updated");
									GHomeHttp.onShakeHandCallback(callback, result);
								} catch (Exception e) {
									e.printStackTrace();
									GHomeHttp.onShakeHandCallback(callback, mapHandShark);
								}
							} else {
								// A rejected exchange discards key and token, counts an error
								// reset and hands the server result to every waiting caller, who
								// then report failure.
								resetkey_byerror_count++;
								GHomeHttp.resetSecureKey();
								GHomeHttp.onShakeHandCallback(callback, result);
							}

						}

						@Override
						protected void onFailure(Map<?, ?> result) {
							resetkey_byerror_count++;
							GHomeHttp.resetSecureKey();
							GHomeHttp.onShakeHandCallback(callback, result);
						}
					});

				} else {
					// A non-"0" public-key answer takes the same recovery, so the next call starts
					// over with a new key.
					resetkey_byerror_count++;
					GHomeHttp.resetSecureKey();
					GHomeHttp.onShakeHandCallback(callback, result);
				}

			}

			@Override
			protected void onFailure(Map<?, ?> result) {
				resetkey_byerror_count++;
				GHomeHttp.resetSecureKey();
				GHomeHttp.onShakeHandCallback(callback, result);
			}
		});

	}

	private static void onShakeHandCallback(Callback callback, Map<?, ?> result) {
		// The flag is cleared before any callback runs, so a callback that starts another secure
		// request begins a new exchange instead of queueing. The initiator is called first, then
		// queued callers in arrival order, skipping null entries.
		shakeHanding = false;
		callback.callback(result);
		for (int i = 0; i < requestCallback.size(); i++) {
			Callback cb = requestCallback.get(i);
			if (cb != null) {
				cb.callback(result);
			}
		}
		requestCallback.clear();
	}

	/**
	 * TreeMap<String, String> to String
	 */
	private static String getHttpRequestStr(TreeMap<String, String> map) {
		// Joins entries in key order as key=encoded value with "&", skipping empty values; {a=1,
		// b=2} gives "a=E(1)&b=E(2)".
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> item : map.entrySet()) {
			if (!TextUtils.isEmpty(item.getValue())) {
				String key = item.getKey();
				String value = item.getValue();
				builder.append(key).append("=").append(EncoderUtil.encode(value)).append("&");
			}
		}

		String str = builder.toString();
		if (str.length() > 0) {
			// Drops the trailing "&"; an empty result stays "", so get adds no "?".
			str = str.substring(0, str.length() - 1);
		}

		return str;
	}

	/**
	 * TreeMap<String, String> to String and 3DES encrypt
	 */
	private static String getHttpPostStr(String key, TreeMap<String, String> map) {
		// Builds the same encoded text as getHttpRequestStr, then 3DES-encrypts it with key; if
		// encryption throws, "" is returned and sent as the body.
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> item : map.entrySet()) {
			if (!TextUtils.isEmpty(item.getValue())) {
				String itemKey = item.getKey();
				String value = item.getValue();
				builder.append(itemKey).append("=").append(EncoderUtil.encode(value)).append("&");
			}
		}

		String str = builder.toString();
		if (str.length() > 0) {
			str = str.substring(0, str.length() - 1);
		}

		String result = "";
		try {
			result = DESUtil.des3encrypt(str, key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * to TreeMap<String, String>
	 */
	private static TreeMap<String, String> sortParamsMap(Map<String, String> _params) {
		// Returns null for a null or empty map; otherwise keeps entries with non-empty values and
		// lowercases keys, with TreeMap giving sorted order. {"B":"2","a":"1","c":""} becomes
		// {a=1, b=2}; keys colliding after lowercasing keep whichever value the input yields last.
		if (_params == null || _params.size() == 0) {
			return null;
		}

		TreeMap<String, String> map = new TreeMap<String, String>();
		for (Map.Entry<String, String> item : _params.entrySet()) {
			if (!TextUtils.isEmpty(item.getValue())) {
				map.put(item.getKey().toLowerCase(), item.getValue());
			}
		}

		return map;
	}

	/**
	 * update secure key
	 */
	private static void resetSecureKey() {
		// Common to every reset path: counts it, installs a new random key and empties the token,
		// leaving shakeHanding and the queue untouched.
		resetkey_count++;
		Config.RANDOM_KEY = RandomUtil.getRandomKey();
		Config.TOKEN = "";
	}

	/**
	 * sign
	 */
	private static String sign(String key, Map<String, String> _params) {
		// Re-sorts the input and returns "" when nothing is left. {Uid="AB", n="1"} with key "Kx"
		// hashes "n=1&uid=abkx": keys come lowercased from sortParamsMap and the whole string, key
		// included, is lowercased before MD5. Values are not encoded.
		TreeMap<String, String> params = sortParamsMap(_params);
		if (params == null) {
			return "";
		}

		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> item : params.entrySet()) {
			builder.append(item.getKey()).append("=").append(item.getValue()).append("&");
		}
		String str = builder.toString();
		if (str.length() > 0) {
			str = str.substring(0, str.length() - 1);
		}

		str += key;
		str = str.toLowerCase();

		return MD5Util.md5(str);
	}

	private static String postMap2Str(Map<String, String> map) {

		// Same sorted join as sign with raw values, but no key and no hashing; "" for a null or
		// empty map.
		TreeMap<String, String> params = sortParamsMap(map);
		if (params == null) {
			return "";
		}

		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> item : params.entrySet()) {
			builder.append(item.getKey()).append("=").append(item.getValue()).append("&");
		}
		String str = builder.toString();
		if (str.length() > 0) {
			str = str.substring(0, str.length() - 1);
		}

		return str;

	}

	/**
	 * 构造 HTTP Header通用的头字段
	 */
	public static Map<String, String> getRequestCommonHeader(Context _context) {
		// A new map is built per call, so X-TOKEN and the other values reflect Config at that
		// moment. If a lookup throws, headers set before it are still returned. X-GROUPID and
		// X-GPOP-GUID are sent only when non-empty.
		Map<String, String> headers = new HashMap<String, String>();
		try {
			headers.put("X-APP-ID", Config.APP_ID);
			headers.put("X-PLATFORM", "0");
			String superChannel = ManifestUtil.getApplicationSuperChannel(_context);
			headers.put("X-CHANNEL", superChannel);

			// 增加子渠道支持
			String childChannel = GamePlus.getCPSChildChannelCode(_context);
			headers.put("X-APPLICATION-CHANNEL", childChannel);
			headers.put("X-TOKEN", Config.TOKEN);
			headers.put("X-APP-VERSION", Config.APP_VERSION);

			/*
			 * 记录架构SDK的版本 记录联运SDK的版本
			 */
			headers.put("X-SDK-VERSION", Config.SDK_VERSION);
			headers.put("X-CHANNEL-INFO", Config.CHANNEL_SDK_VERSION);

			headers.put("X-HTTP-ENGINE", Config.GAME_ENGINE);
			headers.put("X-AREA", Config.AREA_ID);
			headers.put("X-PROMOTERID", Config.PROMOTERID);
			headers.put("HTTP_X_FLOW_ID", Config.FLOW_ID);

			headers.put("X-DEVICEID", IMEIUtil.getDeviceIdAndroidId(_context));
			headers.put("X-DeviceType", String.valueOf(getDeviceType(_context)));
			if (StringUtils.isNotEmpty(Config.GROUP_ID)) {
				headers.put("X-GROUPID", Config.GROUP_ID);
			}
			if (StringUtils.isNotEmpty(Config.GPOP_GUID)) {
				headers.put("X-GPOP-GUID", Config.GPOP_GUID);
			}
			headers.put("X-PACKAGE-NAME", _context.getPackageName());
		} catch (Exception e) {
			Log.debug(TAG, "set headers error: " + e.getMessage());
		}

		return headers;
	}

	private static Map<String, String> getRequestHeader(Context _context, Map<String, String> extraHeaders) {
		// Caller headers are applied after the common ones, so a same-named caller entry wins;
		// null extraHeaders leaves the common set as is.
		Map<String, String> headers = getRequestCommonHeader(_context);
		if (extraHeaders != null) {
			headers.putAll(extraHeaders);
		}
		return headers;
	}

	private static int getDeviceType(Context _context) {
		// -1 means not yet checked; the sensor check runs once and its result is reused: 1 without
		// a gravity sensor, else 0.
		if (Config.DEVICE_TYPE != -1)
			return Config.DEVICE_TYPE;
		Config.DEVICE_TYPE = checkSimulator(_context) ? 1 : 0;
		return Config.DEVICE_TYPE;

	}

	private static boolean checkSimulator(Context _context) {
		// A missing default gravity sensor counts as an emulator; the sensor service is used
		// directly, so the Context must provide one.
		SensorManager sensorManager = (SensorManager) _context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		if (sensor == null) {
			Log.debug(TAG, "checkSimulator true");
			return true;
		}
		Log.debug(TAG, "checkSimulator false");
		return false;
	}

	private static <T> boolean onFailedResponse(boolean needInterruptCallback, Map<?, ?> result, AbstractHttpCallback<T> objectCallback,
			HttpCallback httpCallback, GetDataCallback dataCallback, String errorCode) {

		// Returns true once a callback has received the failure. It returns false only for body
		// code "18" with needInterruptCallback set, after resetting the key and without any
		// callback, which tells postSecurity to retry. Code "18" without that flag still resets
		// the key and then reports the error.
		boolean bInterruptCallback = true;
		if (result != null && result.get("code") != null) {
			String code = (String) result.get("code");
			if ("18".equals(code)) {
				/**
				 * reset key
				 */
				resetkey_byerror_count++;
				resetSecureKey();
				if (needInterruptCallback) {
					return !bInterruptCallback;
				}
			}
			String msg = (String) result.get("message");
			// A missing body message falls back to ErrorCodeUtil's text for the fallback
			// errorCode, while the reported code stays the body's own.
			if (msg == null) {
				msg = ErrorCodeUtil.getMessageByErrorCode(errorCode, "");
			}
			onFailedCallback(code, msg, objectCallback, httpCallback, dataCallback);
		} else {
			onFailedCallback(errorCode, "", objectCallback, httpCallback, dataCallback);
		}

		return bInterruptCallback;
	}

	private static <T> void onFailedCallback(String errorCode, String message, AbstractHttpCallback<T> objectCallback,
			HttpCallback httpCallback, GetDataCallback dataCallback) {
		// At most one callback is notified, in the order objectCallback, httpCallback,
		// dataCallback. errorCode must be an integer string because Integer.valueOf parses it.
		if (objectCallback != null) {
			objectCallback.callback(Integer.valueOf(errorCode), ErrorCodeUtil.getMessageByErrorCode(errorCode, message), null);
		} else if (httpCallback != null) {
			httpCallback.callback(Integer.valueOf(errorCode), ErrorCodeUtil.getMessageByErrorCode(errorCode, message), null);
		} else if (dataCallback != null) {
			dataCallback.callback(Integer.valueOf(errorCode), ErrorCodeUtil.getMessageByErrorCode(errorCode, message), "");
		}
	}

	private static <T> void onSuccessResponse(int statusCode, String message, Map<?, ?> result, String dataStr,
			AbstractHttpCallback<T> objectCallback, HttpCallback httpCallback, GetDataCallback dataCallback) {
		// A non-zero status replaces the message with ErrorCodeUtil's text for that status, after
		// turning null into ""; status 0 keeps the server message unchanged.
		if (statusCode != 0) {
			if (message == null) {
				message = "";
			}
			message = ErrorCodeUtil.getMessageByErrorCode(statusCode + "", message);
		}

		// objectCallback gets the decrypted text parsed to T, httpCallback the raw response map,
		// dataCallback the decrypted text itself.
		if (objectCallback != null) {
			handleResponse(statusCode, message, dataStr, objectCallback);
		} else if (httpCallback != null) {
			httpCallback.callback(statusCode, message, result);
		} else if (dataCallback != null) {
			dataCallback.callback(statusCode, message, dataStr);
		}

	}

	private static <T> void onSuccessResponse(int statusCode, Map<?, ?> result, AbstractHttpCallback<T> objectCallback, HttpCallback httpCallback) {
		// Used by GET, with the same rule as the POST handlers: body code "0" routes data to
		// objectCallback or the map to httpCallback, and anything else is a failure with -10869602
		// as the fallback code.
		if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
			if (result.get("data") != null && objectCallback != null) {
				handleResponse(statusCode, "", (String) result.get("data"), objectCallback);
			} else if (httpCallback != null) {
				httpCallback.callback(statusCode, "", result);
			}
		} else {
			onFailedResponse(false, result, objectCallback, httpCallback, null, "-10869602");
		}
	}

	private static void onGetResponse(String _params, HttpCallback httpCallback) {
		Log.debug(TAG, "onGetResponse");
		// Parses a JSON string to a map; an unparseable string is a failure with the fallback
		// code, and code "0" gives httpCallback status 0 with the whole map.
		Map<String, String> result = JsonUtils.bindDataToModel(_params);
		if (result == null) {
			onFailedResponse(false, result, null, httpCallback, null, "-10869602");
			return;
		}

		String code = result.get("code");
		if (code.equals("0")) {
			if (httpCallback != null) {
				httpCallback.callback(0, "", result);
			}
		} else {
			onFailedResponse(false, result, null, httpCallback, null, "-10869602");
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> void handleResponse(int retCode, String retMsg, String result, AbstractHttpCallback<T> objectCallback) {
		Log.debug(TAG, "result = " + result);
		// Null or blank text is reported as Constants.ERROR_SERVER_RETURN with the message for
		// -10869602, the same outcome as unparseable JSON.
		if (result != null && !TextUtils.isEmpty(result.trim())) {
			try {
				// The target type comes from the callback, and the parsed object is cast to T
				// unchecked. A null parse result is turned into JsonSyntaxException to share the
				// error path, and other exceptions are not caught here.
				Type type = objectCallback.getGenericType();

				if (type instanceof ParameterizedType) {

				}
				Object object = GsonUtil.fromJson(result, type);
				if (object == null) {
					throw new JsonSyntaxException("Error format.");
				}
				objectCallback.callback(retCode, retMsg, (T) object);
			} catch (JsonSyntaxException e) {
				Log.error(TAG, e.getMessage());
				e.printStackTrace();
				objectCallback.callback(Constants.ERROR_SERVER_RETURN,
						ErrorCodeUtil.getMessageByErrorCode("-10869602", ""), null);
			}
		} else {
			objectCallback.callback(Constants.ERROR_SERVER_RETURN,
					ErrorCodeUtil.getMessageByErrorCode("-10869602", ""), null);
		}
	}

}
