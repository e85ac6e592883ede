/*
 * Polls the server for an order's payment status and reports one outcome through a
 * CheckPayOrderStatusCallback. run loops while mCallback is non-null, calling
 * ServerApi.checkPayResult and then sleeping. Each result goes through doCallback, which invokes
 * the callback and sets mCallback to null, and that ends the loop. When an activity is present,
 * doCallback and the dialog opener both run on the UI thread and share dialogIsOpen and dialog.
 */
package com.galmera.gameplus.pay;

import android.app.Activity;

import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.CheckPayResultResponse;
import com.galmera.gameplus.utils.log.Log;

/**
 * 未知结果时需要轮询订单的支付状态
 */
class CheckPayOrderStatusThread implements Runnable {
	private final static String TAG = "CheckPayOrderStatusThread";

	private String mOrderId = null;
	private Activity mActivity = null;
	private CheckPayOrderStatusDialog dialog = null;
	/**
	 * Volatile so the polling thread sees the null written by doCallback on the UI thread and
	 * leaves its loop.
	 */
	private volatile  CheckPayOrderStatusCallback mCallback = null;
	private boolean dialogIsOpen = false;

	public CheckPayOrderStatusThread(Activity activity, String orderId, CheckPayOrderStatusCallback callback) {
		mActivity = activity;
		mCallback = callback;
		mOrderId = orderId;
	}

	/**
	 * 查询结果的url
	 * @param orderid
	 * @return
	 */
	private final String getPayResultUrl(String orderid) {
		return Config.DOMAIN + "/v1/gchannel/pay/orderstatus?" +
				"orderid=" + orderid;
	}

	@Override
	public void run() {
		int waitTime = 2000;
		while(mCallback != null) {

			ServerApi.checkPayResult(this, mActivity, mOrderId, new HttpDefaultCallback<CheckPayResultResponse>() {
				@Override
				public void callback(int code, String msg, CheckPayResultResponse response) {
					if (code == 0) {

						// A null response delivers nothing, so mCallback stays set and polling
						// continues.
						if(response==null){
							return;
						}

						int status = response.getStatus();

						// Status 1 becomes code 0, and every other status becomes code -1.
						if (1 == status) {
							doCallback(0, "支付成功。");
						} else if(-1 == status){
							doCallback(-1, "用户放弃等待。");
						} else {
							doCallback(-1, response.getMessage());
						}

					} else {
						Log.debug(TAG, msg);
						doCallback(code, msg);
					}
				}
			});

			try {
				Thread.sleep(waitTime);
				// The first pause is 2000 ms and later ones are 5000 ms, so requests start at
				// about 0, 2, 7 and 12 seconds.
				if(waitTime < 5000) {
					waitTime = 5000;
				}
			} catch (InterruptedException e) {
				// Interruption stops polling without invoking the callback.
				break;
			}
		}
	}

	private void openCheckPayOrderStatusDialog() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(!dialogIsOpen) {
					dialogIsOpen = true;
					dialog = new CheckPayOrderStatusDialog(mActivity,CheckPayOrderStatusThread.this);
					dialog.show();
				}
			}
		});
	}

	void doCallback(int code, String msg) {
		if(mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// The null check and the reset let only the first result reach the callback.
					if(mCallback != null) {
						if(dialogIsOpen) {
							dialogIsOpen = false;
							dialog.dismiss();
						}
						mCallback.callback(code, msg);
						mCallback = null;
					}
				}
			});
		} else {
			if(mCallback != null) {
				mCallback.callback(code, msg);
				mCallback = null;
			}
		}
	}
}
