/*
 * Receives WeChat OpenSDK payment callbacks for GHomeWXPayActivity. handle() registers the
 * singleton as that activity's static listener. The activity then forwards onCreate and
 * onNewIntent here, and both hand the intent to GskWebApi.api.handleIntent so the SDK can call
 * onResp. onResp shows a toast on failure, posts the error code to a GskWebApi.wxHandler, logs the
 * response fields and finishes the activity. The activity clears its listener in onDestroy, so
 * handle() must be called again before the next result can reach this class.
 */
package com.velrizo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.velrizo.sdk.common.GHomeActivityListener;
import com.velrizo.sdk.common.GHomeWXPayActivity;
import com.galmera.gameplus.utils.GLogUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;
import com.drarevio.api.GskWebApi;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类用于接收微信支付信息。
 *
 */
public class GHomeWXPayHandler implements GHomeActivityListener, IWXAPIEventHandler {
	private final String TAG = "GHomeWXPayHandler";

	/**
	 * getInstance creates this on its first call; later calls return the same object, so fields
	 * such as activity carry over between payments.
	 */
	private static GHomeWXPayHandler INSTANCE;

	public static GHomeWXPayHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new GHomeWXPayHandler();
		}
		return INSTANCE;
	}

	/**
	 * The callback activity now showing. onCreate and onNewIntent set it, and onResp uses it for
	 * toasts, logging and finish().
	 */
	private Activity activity;

	private IWXAPI api;

   private GHomeWXPayHandler(){

   }

    public void handle(){
        GHomeWXPayActivity.setWXPayListener(this);
    }

    public void destroy(){
		GHomeWXPayActivity.destroyWXPayListener();
	}

	@Override
	public void onCreate(Activity activity) {
		this.activity = activity;

		// api is assigned only here, so onNewIntent reuses the value read at creation. When
		// GskWebApi.api is null no intent is dispatched, and this path never reaches onResp.
		api = GskWebApi.api;
		if(api!=null){
			api.handleIntent(activity.getIntent(), this);
		}
	}

	@Override
	public void onNewIntent(Intent intent, Activity activity) {
		this.activity = activity;

		// Replacing the activity's intent keeps getIntent() in step with the intent just
		// delivered.
		activity.setIntent(intent);
		if(api!=null){
			api.handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.d(TAG, "wechat response" + baseResp.errCode);
		// Cleared on every response, whatever its type.
		GskWebApi.isWxPayClicked = false;
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				// Only errCode -1 shows a toast. A null or empty errStr gives the generic text;
				// otherwise code and text are joined, e.g. errStr "sign error" gives 错误码：-1，sign
				// error.
				if (baseResp.errCode == -1) {
					if (baseResp.errStr == null || "".equals(baseResp.errStr)) {
						ToastUtil.showMessage(activity, "支付失败");
					} else {
						ToastUtil.showMessage(activity, "错误码：" + baseResp.errCode + "，" + baseResp.errStr);
					}
				}
			GskWebApi.wxHandler handler = new GskWebApi.wxHandler();
			Message message = new Message();
			// The raw errCode becomes message.what, so the handler receives the code unchanged.
			message.what = baseResp.errCode;
			handler.sendMessage(message);
		}
		// Logged for every response type, not only payments. Null or empty fields become empty
		// strings, and transaction and openId pass through StringUtils.getSubString with a limit
		// of 500.
		Map<String, String> params = new HashMap<String, String>();
		String errStr = StringUtils.isEmpty(baseResp.errStr) ? "" : baseResp.errStr;
		params.put("errStr", errStr);
		params.put("errCode", baseResp.errCode + "");
		String transaction = StringUtils.isEmpty(baseResp.transaction) ? "" : StringUtils.getSubString(baseResp.transaction, 500);
		params.put("transaction", transaction);
		String openId = StringUtils.isEmpty(baseResp.openId) ? "" : StringUtils.getSubString(baseResp.openId, 500);
		params.put("openId", openId);
		String content = GLogUtil.getJsonParams(params, "{}");
		GLogUtil.gLogPost(activity, TAG, "onResp", content);
		// Closes the callback activity once the response has been handled.
		activity.finish();
	}

}
