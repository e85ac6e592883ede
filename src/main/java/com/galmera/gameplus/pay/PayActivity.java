/*
 * Hosts a full-screen WebView that loads the checkout page for one order and links that page to
 * native code. onCreate signs the order extra and encrypts it with triple DES into the query
 * string, loads the page, and starts a 30-second timer. The page must call rechargeLoadFinish
 * before the timer fires, or the activity closes itself. Page scripts reach the activity through
 * the JavaScript object "gameplus". The listed exit paths (closeWindow, the back-key dialog, a
 * window close from the page, the timeout) all go through finishPay, which reports to the static
 * event listener and then finishes.
 */
package com.galmera.gameplus.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velrizo.sdk.GHomeWXPayHandler;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.GHomeHttp;
import com.galmera.gameplus.impl.RequestConstant;
import com.galmera.gameplus.sdk.SdkProvider;
import com.galmera.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.SignUtil;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.utils.network.HttpUtil;
import com.galmera.gameplus.utils.security.DESUtil;
import com.drarevio.WxPayClickListener;
import com.drarevio.api.GskWebApi;
import com.drarevio.ui.WebViewGsk;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PayActivity extends Activity {
	private static final String TAG = "PayActivity";
	private WebViewGsk mWebView;
	private ProgressDialog mProgressBar;
	private String url;
	private long openTime;
	/**
	 * Only rechargeLoadFinish sets this flag. The timer task reads it to decide whether the page
	 * failed to load in time.
	 */
	private boolean isWebLoadSuccess = false;
	private Timer timer;

	public interface ExitPayActivityEvent {
		public void onEvent(int code, String orderId, String actionName);
	}

	/**
	 * Static so that PayImpl can install it before it starts the activity. It receives the exit
	 * code, the order id from the page (null from the back-key and window-close paths) and a label
	 * naming the path that closed the activity.
	 */
	public static ExitPayActivityEvent event;

	@JavascriptInterface
	public void showAndroidToast(String msg) {
		Log.debug(TAG, "showAndroidToast : " + msg);
		ToastUtil.showMessage(this, msg);
	}

	@JavascriptInterface
	public void setWxReferer(String referer) {
		Log.debug(TAG, "setWxReferer： " + referer);
		if (mWebView != null) {
			mWebView.setWxReferer(referer);
		}
	}

	/**
	 * Safe-area inset in pixels, measured after the first layout in onCreate. It stays 0 below
	 * Android P, on screens without a cutout, or if the page asks before the posted runnable has
	 * run.
	 */
	private int mNotchPadding = 0;

	@JavascriptInterface
	public int getNotchPadding() {
		Log.debug(TAG, "getNotchPadding " + mNotchPadding);
		return mNotchPadding;
	}

	/**
	 * The page calls this once the checkout has loaded. Setting the flag stops the timeout from
	 * closing the activity. The order JSON goes to the SDK provider under the key "orderJson", and
	 * the timing report uses the openTime recorded in onCreate.
	 */
	@JavascriptInterface
	public void rechargeLoadFinish(String orderJson) {
		Log.debug(TAG, "rechargeLoadFinish： " + orderJson);
		isWebLoadSuccess = true;
		Map<String, String> extraParam = new HashMap<String, String>();
		extraParam.put("orderJson", orderJson);
		SdkProvider.getInstance().checkoutOrder(PayActivity.this, extraParam);
		HttpUtil.reportTimeCostNew(PayActivity.this, url, "", "", "0", "", openTime, "0", 0);
	}

	@JavascriptInterface
	public void closeWindow(int code, String orderId) {
		Log.debug(TAG, "web calling: closeWindow, code=" + code + ", orderId=" + orderId);
		// The page chooses the code. PayImpl treats -1 as a cancel and checks the order status for
		// any other code that comes with a non-null order id.
		finishPay(code, orderId, "js:closeWindow");
	}

	@JavascriptInterface
	public void goBack() {
		// WebView navigation must run on the UI thread, so the call is posted there from the
		// JavaScript bridge thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mWebView.canGoBack()) {
					Log.debug(TAG, "WebView goBack");
					mWebView.goBack();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the pay-button flag is still set when the user comes back, it is cleared first and
		// then a message with what = -2 goes to a new wxHandler. Clearing it first means that
		// repeated resumes send the message only once.
		if (GskWebApi.isWxPayClicked) {
			GskWebApi.isWxPayClicked = false;
			Log.debug("GHomeWXPayHandler", "wechat onResume double open weixin button cacel");
			GskWebApi.wxHandler mWxHandler = new GskWebApi.wxHandler();
			Message message = new Message();
			message.what = -2;
			mWxHandler.sendMessage(message);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.debug(TAG, "PayActivity onCreate start");
		if (getWindow() != null && getWindow().getDecorView() != null) {
			// Lets content draw under the system bars. Together with the short-edges cutout mode
			// below, the page needs mNotchPadding to keep its controls clear of a notch.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (lp == null) {
					return;
				}
				Log.error(TAG, "PayActivity onCreate  lp.layoutInDisplayCutoutMode = " + lp.layoutInDisplayCutoutMode);
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				getWindow().setAttributes(lp);
				// Window insets are only available once the decor view is attached, so the cutout
				// is read in a posted runnable and not inline.
				getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						if (getWindow() == null || getWindow().getDecorView() == null || getWindow().getDecorView().getRootWindowInsets() == null) {
							return;
						}
						// In portrait the notch takes up the top edge, so the top safe inset is
						// used; in landscape the left inset is used. For example, a top inset of
						// 90 in portrait gives mNotchPadding = 90.
						DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
						if (displayCutout == null) {
							Log.error(TAG, "没有流海屏");
						} else {
							//判断是否是竖屏
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
								//获取刘海屏的高度
								mNotchPadding = displayCutout.getSafeInsetTop();
								android.util.Log.e(TAG, "notchHeight: " + mNotchPadding);
							} else {
								//获取刘海屏的宽度
								mNotchPadding = displayCutout.getSafeInsetLeft();
								android.util.Log.e(TAG, "notchHeight: " + mNotchPadding);
							}
						}
					}
				});
			}
		}
		super.onCreate(savedInstanceState);
		GHomeWXPayHandler.getInstance().handle();
		// Locks the activity to the orientation it started in. A value of 1 is
		// SCREEN_ORIENTATION_PORTRAIT and 0 is SCREEN_ORIENTATION_LANDSCAPE.
		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(1);
		}else{
			setRequestedOrientation(0);
		}

		// Must run before loadUrl below, because it creates mWebView.
		initUI();

		OrderModel mOrderModel = (OrderModel) getIntent().getSerializableExtra("orderData");
		if(mOrderModel!=null){
			// The order model uses the opposite encoding from setRequestedOrientation: portrait is
			// stored as 0 and landscape as 1.
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mOrderModel.setOrientation(0);
			} else {
				mOrderModel.setOrientation(1);
			}

		}
		// With no order extra, signing and encryption both run on empty strings. If encryption
		// throws, result stays empty and the page is still requested.
		String signValue = SignUtil.sign(mOrderModel!=null?mOrderModel.getString():"");
		String result = "";
		try {
			result = DESUtil.des3encrypt(mOrderModel!=null?mOrderModel.getEncodeString():"", Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String param = null;
		// The encrypted order is encoded with EncoderUtil before it goes into the query string,
		// next to the config token and the signature of the plain order string.
		param = "cipher=" + EncoderUtil.encode(result)+"&token="+Config.TOKEN + "&sign="+ signValue;
		url = RequestConstant.getPayWeb() + "?" + param;
		mWebView.loadUrl(url, GHomeHttp.getRequestCommonHeader(this));
		// Recorded after loadUrl, so rechargeLoadFinish reports time measured from the start of
		// the load.
		openTime = System.currentTimeMillis();
		TimerTask task = new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						//如果web还没加载成功，则直接关闭页面，并上报网络超时。
						if (!isWebLoadSuccess) {
							HttpUtil.reportTimeCostNew(PayActivity.this, url, "", "", "", "", System.currentTimeMillis(), "0", 0);
							Toast.makeText(PayActivity.this, "网络开小差了，请稍后再试。", Toast.LENGTH_SHORT).show();
							finishPay(0, "", "webLoadFail_finish_PayActivity");
						}
					}
				});
			}
		};
		timer = new Timer();
		// Fires once after 30000 ms and switches to the UI thread. If the page has not reported
		// in, it closes with code 0 and an empty order id, which PayImpl never treats as a cancel.
		timer.schedule(task, 30000);
	}

	@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
	private void initUI() {
		WebViewGsk.setGalmeRaVersion("8.5.5.0");
		// Each pay click inside the web view calls the same handle() that onCreate calls.
		WebViewGsk.setWxPayClickListener(new WxPayClickListener() {
			@Override
			public void onPayClick() {
				GHomeWXPayHandler.getInstance().handle();
			}
		});

		// Stored cookies are removed before the WebView is created, and cache, history and form
		// data are cleared below, so each payment page starts with no saved browser state.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		mWebView = new WebViewGsk(this);
		// 禁止加载动画图片
		WebViewGsk.setLoadingEnable(false);
		WebSettings settings = mWebView.getSettings();
		settings.setTextZoom(100);//解决文字大小
		settings.setSavePassword(false);
		settings.setSaveFormData(false);

		settings.setSupportZoom(true);

		settings.setJavaScriptEnabled(true); // Enable JavaScript
		// Exposes this activity to page scripts as "gameplus". Script can call only the methods
		// marked @JavascriptInterface.
		mWebView.addJavascriptInterface(this, "gameplus");

		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(false);
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.clearFormData();
		// Downloads are handed off as a view intent aimed at an app market. If no market app is
		// found, the category is removed and the plain view intent is started.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_APP_MARKET);
				intent.setData(Uri.parse(url));
				try {
					PayActivity.this.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					intent.removeCategory(Intent.CATEGORY_APP_MARKET);
					PayActivity.this.startActivity(intent);
				}
			}
		});
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		// addContentView lays the WebView over the window at full size, with no layout resource.
		addContentView(mWebView, param);

		addProgressbar();
	}

	/**
	 * Sends window closes from the page into finishPay and replaces the page's confirm and alert
	 * dialogs with native UI.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onCloseWindow(WebView window) {
			Log.debug(TAG, "PayActivity onCloseWindow");
			finishPay(0, null, "android:onCloseWindow");
		}

		/**
		 * 弹起确认对话框
		 *
		 * @param view
		 * @param url
		 * @param message
		 * @param result
		 * @return true,拦截网页的confirm；false,不拦截
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
								   final JsResult result) {
			// Cancel is on the neutral button. Dismissing the dialog by back key or an outside tap
			// also cancels, so the page's pending confirm() gets an answer in each of these cases.
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle("请确认").setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});

			b.show();
			return true;
		}


		/**
		 * 弹起通用对话框
		 *
		 * @param view
		 * @param url
		 * @param message
		 * @param result
		 * @return true,拦截网页的alert；false,不拦截
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 final JsResult result) {
			// Alerts are shown as toasts. result.cancel() releases the page's blocked alert()
			// right away, without waiting for the user.
			if (message != null) {
				ToastUtil.showMessage(PayActivity.this, message);
			}
			result.cancel();
			return true;
		}

	}


	protected void addProgressbar() {
		// Created with its message but never shown here; onDestroy dismisses it.
		mProgressBar = new ProgressDialog(this);
		mProgressBar.setMessage("加载中, 请稍候...");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// doBackKeyClick gets the back key first. When it returns false, or there is no
			// WebView, a dialog asks whether to leave, and only the confirm button calls finishPay
			// with code 0. The key is consumed in every branch.
			if (mWebView == null || !mWebView.doBackKeyClick()) {
				new CommonDialog.Builder(this).setDescribe1("是否结束支付返回游戏？")
						.isCustomAlertDialog(true).setCancelStr("取消")
						.setConfirmStr("确定")
						.setCancelOnClickListener(new CommonDialog.OnClickListener() {

							@Override
							public void onClick(Dialog _dialog, View _view) {
								_dialog.cancel();
							}
						})
						.setConfirmOnClickListener(new CommonDialog.OnClickListener() {

							@Override
							public void onClick(Dialog _dialog, View _view) {
								_dialog.cancel();
								finishPay(0, null, "android: keycode_back");
							}
						}).create().show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		Log.debug(TAG, "PayActivity onDestroy");
		GHomeWXPayHandler.getInstance().destroy();
		// Cancelling the timer stops a pending timeout from firing after the activity is
		// destroyed.
		timer.cancel();
		mProgressBar.dismiss();
		super.onDestroy();
	}

	/**
	 * Can be called from the bridge or timer threads, because the work is posted to the UI thread.
	 * The listener is notified before finish() and is skipped if null.
	 */
	public void finishPay(final int code, final String orderId, final String actionName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (event != null) {
					event.onEvent(code, orderId, actionName);
				}
				Log.debug(TAG, "PayActivity finish");
				PayActivity.this.finish();
			}
		});
	}

}
