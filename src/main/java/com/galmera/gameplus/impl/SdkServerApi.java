/*
 * Sends three GET reports to Config.ADVERT_DOMAIN through GHomeHttp: an initialize call, an
 * account-identity lookup by ticket and an order purchase lookup. Each call builds its own
 * parameters, runs them through fillParams to add shared app, channel, device and version fields,
 * and passes the callback, typed to the response it expects, on to GHomeHttp. The tag is passed
 * through to GHomeHttp unchanged.
 */
package com.galmera.gameplus.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.object.QueryPurchaseInfoResponse;
import com.galmera.gameplus.impl.object.ThirdAccountID;
import com.galmera.gameplus.impl.object.ThirdInitialize;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

public class SdkServerApi {
	private final static String TAG = "SdkServerApi";
	private final static String INITIALIZE = "/integration/appReport/initialize";
	private final static String ACCOUNT_IDENTITY = "/integration/appReport/getAccountIdentity";
	private final static String ORDER_PURCHASE = "/integration/appReport/getOrder";


	public static void initialize(Object tag, Context context, HttpDefaultCallback<ThirdInitialize> callback){
		Log.debug(TAG, "initialize()");
		Map<String, String> params = fillParams(context, null);
		GHomeHttp.get(tag, context, Config.ADVERT_DOMAIN + INITIALIZE, params, callback);
	}

	public static void queryAccountIdentity(Object tag, Context context, String ticket, HttpDefaultCallback<ThirdAccountID> callback){
		Log.debug(TAG, "queryAccountIdentity()");
		Map<String, String> map = new HashMap<>();
		map.put("ticket", ticket);
		Map<String, String> params = fillParams(context, map);
		GHomeHttp.get(tag, context, Config.ADVERT_DOMAIN + ACCOUNT_IDENTITY, params, callback);
	}

	public static void queryOrderPurchase(Object tag, Context context, String ticket, String orderId, int eventType, HttpDefaultCallback<QueryPurchaseInfoResponse> callback){
			Log.debug(TAG, "queryOrderPurchase  orderId:" + orderId);
		Map<String, String> map = new HashMap<>();
		map.put("ticket", ticket);
		map.put("orderId", orderId);
		// The map holds only strings, so eventType is turned into text by concatenation; for
		// example, 2 becomes "2".
		map.put("eventType", "" + eventType);
		Map<String, String> params = fillParams(context, map);
		GHomeHttp.get(tag, context, Config.ADVERT_DOMAIN + ORDER_PURCHASE, params, callback);
	}

	/**
	 * Adds the common fields to the caller's map, or to a new map when it is null. A common key
	 * overwrites any caller value of the same name, so a caller's "appId" would be replaced by
	 * Config.APP_ID.
	 */
	private static Map<String, String> fillParams(Context context, Map<String, String> params){
		if(params == null)
			params = new HashMap<>();

		params.put("appId", Config.APP_ID);
		params.put("areaId", Config.AREA_ID);
		params.put("channel", ManifestUtil.getApplicationSuperChannel(context));
		params.put("appChannel", GamePlus.getCPSChildChannelCode(context));
		params.put("sdkVersion", "8.5.5.0");
		params.put("platform", "0");
		params.put("deviceId", Config.MEM_DEVICE_ID_SERVER);

		// If the package lookup fails, the error is only printed and appVersion is left out, so
		// the request still goes out without it.
		try {
			params.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return params;
	}
}
