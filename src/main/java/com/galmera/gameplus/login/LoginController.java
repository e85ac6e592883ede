/*
 * Coordinates the login, payment and guest-upgrade flows of one login window as a lazily created
 * singleton that forwards every user action to a LoginDispatcher. Each dispatcher call receives a
 * StatusCallback from getCallback, which hops to the activity's UI thread and lets callbackUI turn
 * the reported code and page pair into a view swap, an extra dialog, a toast or error dialog, or a
 * final success or cancel report to the stored LoginCallback. Because every UI hop goes through
 * the activity field, doStart, doPayStart or doUpgradeStart must store it first; only
 * doClickSendSms can also fill it, from its context. Risk-control challenges (image code, quick
 * validation, GeeTest) are shown on demand while sending SMS codes or logging in with a password.
 */
package com.galmera.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.LoginCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.InputGraphicVerCodeDialog;
import com.galmera.gameplus.dialog.QuickValidateDialog;
import com.galmera.gameplus.geetest.GeetestCodeBind;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.login.model.CheckCodeCallback;
import com.galmera.gameplus.login.model.LoginConfirm;
import com.galmera.gameplus.login.model.QuickLoginData;
import com.galmera.gameplus.login.model.RiskCtrlInterface;
import com.galmera.gameplus.login.model.StatusCallback;
import com.galmera.gameplus.login.ui.ActivateView;
import com.galmera.gameplus.login.ui.BindPhoneView;
import com.galmera.gameplus.login.ui.FillRealBindPhoneInfoView;
import com.galmera.gameplus.login.ui.FillRealInfoView;
import com.galmera.gameplus.login.ui.GuestUpgradeView;
import com.galmera.gameplus.login.ui.LoginView;
import com.galmera.gameplus.login.ui.QuickLoginView;
import com.galmera.gameplus.login.ui.ResetPasswordInputViewNew;
import com.galmera.gameplus.login.ui.SelectLoginModeView;
import com.galmera.gameplus.login.ui.SetPasswordInputView;
import com.galmera.gameplus.login.ui.SmallAccountLoginView;
import com.galmera.gameplus.login.ui.SmsLoginView;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;
import com.brarizo.eventcollection.EventLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LoginController {
	private static final String TAG = "LoginController";
	
	/**
	 * Single shared controller; null until getInstance first runs, and null again after
	 * destroyInstance.
	 */
	private static LoginController instance = null;
	
	/**
	 * Target of every runOnUiThread hop and the context for resources and dialogs; set by the
	 * start methods or, outside a login window, by doClickSendSms, and never cleared here.
	 */
	private Activity activity = null;
	/**
	 * The login window of the current flow; handed to each page view on init and to the graphic
	 * code dialog.
	 */
	private LoginDialog dlgLogin = null;
	/**
	 * Receives the final outcome: code 0 with a non-null data map on success, or -100 on login or
	 * pay cancel.
	 */
	private LoginCallback callback = null;
	/**
	 * Pages that, when entered, also get a dialog from getDlg over their page view; 107 is kept
	 * out and handled on its own in callbackUI.
	 */
	private Set<Integer> dlgPage = new HashSet<Integer>();
	/**
	 * Confirmation kept from doStart and replaced by doQuickLogin; the other flows build local
	 * confirmations instead.
	 */
	private LoginConfirm confirm = null;
	
	/**
	 * The page view on screen, if any; reset to null when a flow starts or ends so the next page
	 * change shows a fresh view.
	 */
	private LoginView viewCurrent = null;
	/**
	 * Owns the flow state; every user action in this class is forwarded to it with a
	 * StatusCallback from getCallback.
	 */
	private LoginDispatcher dispatcher = null;
	
	/**
	 * Protected so subclasses can be built, though getInstance only creates this class itself.
	 */
	protected LoginController(){
		dispatcher = new LoginDispatcher();
		// 需要弹出对话框的页面
		dlgPage.add(113);
		dlgPage.add(202);
		dlgPage.add(203);
	}

	/**
	 * Creates the controller on the first call; later calls return the same object until
	 * destroyInstance drops it.
	 */
	public static LoginController getInstance() {
		if(instance == null)
			instance = new LoginController();
		return instance;
	}
	
	/**
	 * After this, getInstance builds a new controller with a new dispatcher, so the stored
	 * activity, callback and view are gone; listeners that call getInstance() will reach the new
	 * object.
	 */
	public static void destroyInstance(){
		if(instance != null)
			instance = null;
	}
	
	/**
	 * Writes the phone number into the login manager's context, where doClickPwdLogin,
	 * doClickSmsLogin and doPwdLogin put the typed number before dispatching.
	 */
	public void setInputPhoneStr(String inputPhoneStr) {
		dispatcher.loginManager.getLoginContext().inputPhoneStr = inputPhoneStr;
	}

	public String getInputPhoneStr(){
		return dispatcher.loginManager.getLoginContext().inputPhoneStr;
	}
	
	/**
	 * Opens a new login window in mode 1; startPay differs only by mode 2. This method sets none
	 * of the controller's fields; those are stored by doStart, doPayStart or doUpgradeStart.
	 */
	public void startLogin(Activity _activity, int args, LoginCallback _callback) {
		LoginDialog dlg = new LoginDialog(_activity, args, 1, _callback);
		dlg.show();
	}
	
	public void startPay(Activity _activity, int args, LoginCallback _callback) {
		LoginDialog dlg = new LoginDialog(_activity, args, 2, _callback);
		dlg.show();
	}
	
	/**
	 * Begins a login flow: a fresh random flow id is set globally and attached to event logs as
	 * request_id, so events of one flow share it. The fields must be stored before
	 * dispatcher.doStart, because its answers arrive through getCallback and the confirm, both of
	 * which use activity.
	 */
	public void doStart(Activity _activity, LoginDialog _dlg, LoginCallback _callback) {
		Config.FLOW_ID = UUID.randomUUID().toString();
		EventLog.setGLogGlobalParams("request_id", Config.FLOW_ID);
		
		this.dlgLogin = _dlg;
		this.activity = _activity;
		this.dispatcher.init(activity);
		this.viewCurrent = null;
		this.callback = _callback;
		// Kept in the confirm field with the auto-login text and its ok and cancel labels; the
		// dispatcher decides when to show it.
		this.confirm = getConfirm(
				ResourceFinder.getString(activity, "dlg_autologin_text"), 
				ResourceFinder.getString(activity, "dlg_autologin_ok"), 
				ResourceFinder.getString(activity, "dlg_autologin_cancel"));
		dispatcher.doStart(confirm, getCallback(null));
	}
	
	/**
	 * Starts the pay flow with a new flow id like doStart, but without calling dispatcher.init;
	 * two separate status callbacks are passed, both routed through callbackUI.
	 */
	public void doPayStart(Activity _activity, LoginDialog _dlg, LoginCallback _callback){
		Config.FLOW_ID = UUID.randomUUID().toString();
		EventLog.setGLogGlobalParams("request_id", Config.FLOW_ID);

		this.dlgLogin = _dlg;
		this.activity = _activity;
		this.viewCurrent = null;
		this.callback = _callback;

		LoginConfirm confirm = getConfirm(
				ResourceFinder.getString(activity, "dlg_guestupgrade_text"),
				ResourceFinder.getString(activity, "dlg_guestupgrade_cancel"),
				ResourceFinder.getString(activity, "dlg_guestupgrade_ok"));
		
		dispatcher.doPay(activity, confirm, getCallback(null), getCallback(null));
	}
	
	/**
	 * Starts the guest upgrade flow: new flow id, dispatcher initialised with the activity, and
	 * the guest upgrade confirmation texts.
	 */
	public void doUpgradeStart(Activity _activity, LoginDialog _dlg, LoginCallback _callback){
		Config.FLOW_ID = UUID.randomUUID().toString();
		EventLog.setGLogGlobalParams("request_id", Config.FLOW_ID);

		this.dlgLogin = _dlg;
		this.activity = _activity;
		this.dispatcher.init(activity);
		this.viewCurrent = null;
		this.callback = _callback;
		
		LoginConfirm confirm = getConfirm(
				ResourceFinder.getString(activity, "dlg_guestupgrade_text"),
				ResourceFinder.getString(activity, "dlg_guestupgrade_cancel"),
				ResourceFinder.getString(activity, "dlg_guestupgrade_ok"));
		
		dispatcher.doGameGuestUpgrade(activity, confirm, getCallback(null));
	}
	

	/**
	 * Closing goes through a confirmation whose texts depend on the current flow, as chosen by
	 * getCloseConfirm.
	 */
	public void doClose(){
		dispatcher.doClose(getCloseConfirm(), getCallback(null));
	}
	
	public void doBack(){
		dispatcher.doBack(getCallback(null));
	}
	
	/**
	 * Hands the Android back press to the page on screen; does nothing before the first page is
	 * shown or after the flow ends.
	 */
	public void doCancel() {
		if(viewCurrent != null)
			viewCurrent.onClickAndroidBack();
	}

	public void doCloseView() {
		dispatcher.doCloseWindow(getCallback(null));
	}

	/**
	 * The typed phone is stored first so it stays in the login context across the switch to the
	 * other login mode.
	 */
	public void doClickPwdLogin(String phone){
		this.setInputPhoneStr(phone);
		dispatcher.doClickPwdLogin(getCallback(null));
	}
	
	public void doClickSmsLogin(String phone){
		this.setInputPhoneStr(phone);
		dispatcher.doClickSmsLogin( getCallback(null));
	}

	/**
	 * Unlike the two handlers above, the phone goes straight to the dispatcher and is not stored
	 * in the login context.
	 */
	public void doClickForgetPassword(String phone) {
		dispatcher.doClickForgetPassword(activity, phone, getCallback(null));
	}

	public void doFillRealInfo(
			Object sender,  // 请求对象，用于调度
			Context ctx, // 上下文
			String realName, // 真实姓名
			String idCard,   // 身份证号
			boolean checked, // 是否已勾选用户协议
			final ErrorCallback _callback // 错误回调
			) {
		// The data map is dropped and code and message go to the caller directly, already on the
		// UI thread inside callbackUI, after any page or dialog change.
		dispatcher.doFillRealName(sender, ctx, realName, idCard, checked, getCallback(new ResultCallback() {
			@Override
			public void callback(int code, String msg, Map<String, String> data) {
				if(_callback != null)
					_callback.callback(code, msg);
			}
		}));
	}

	public void doActivate(
			Object sender, // 请求对象，用于调度
			Context ctx, // 上下文
			String activation, // 激活码
			ErrorCallback _callback) {
		// getResultCallback reduces the outcome to code and message and posts it to the UI thread,
		// after callbackUI has shown any page, toast or dialog.
		dispatcher.doActivate(sender, ctx, activation, getCallback(getResultCallback(_callback)));
	}

	public void doThirdBindPhone(
			Object sender, // 请求对象，用于调度
			Context ctx, // 上下文
			String phoneNum, // 手机号
			String verifyCode, // 验证码
			ErrorCallback _callback) {
		// Same reporting as doActivate: page handling first, then code and message to the caller.
		dispatcher.doThirdBindPhone(sender, ctx, phoneNum, verifyCode, getCallback(getResultCallback(_callback)));
	}

	public void doThirdFillRealBindPHone(
			Object sender,  // 请求对象，用于调度
			Context ctx, // 上下文
			String realName, // 真实姓名
			String idCard,   //身份证号
			String phoneNum, // 手机号
			String verifyCode, // 验证码
			ErrorCallback _callback) {
		dispatcher.doThirdFillRealBindPhone(sender, ctx, realName, idCard, phoneNum, verifyCode, getCallback(getResultCallback(_callback)));
	}

	public void doClickSendSms(
			Object sender, // 请求对象，用于调度
			Context ctx, // 上下文
			String phone, // 电话号码
			final String type, // 发送验证码类型
			final boolean _voiceMsg, // 是否是语音验证码
			final ErrorCallback _callback // 错误回调
			) {

		// Sent from outside a login window (deletion, bound phone, voice code): the sender's activity takes the answers.
		for (Context c = ctx; activity == null && c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext())
			if (c instanceof Activity) activity = (Activity) c;
		// Each challenge the dispatcher asks for is shown on the UI thread, and its result goes to
		// the caller's error callback without data. The voice flag is passed to showCodekeyDlg and
		// showQuickValidateDlg but not to showGeeTestCode.
		RiskCtrlInterface riskCtrlInterface = new RiskCtrlInterface() {
			@Override
			public void showImageCode(final String guid, final String _phone, final String url, final String code) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showCodekeyDlg(_phone, guid, url, code, _voiceMsg, getResultCallback(_callback));
					}
				});
			}

			@Override
			public void showQuickValidate(final String guid, final String _phone, final String url, final String code, final String px, final String py) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showQuickValidateDlg(_phone, guid, url, code, _voiceMsg, px, py, getResultCallback(_callback));
					}
				});
			}

			@Override
			public void showGeeTestValidate(final String gt, final String guid, final String _phone, final String type) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showGeeTestCode(gt, guid, _phone, type, getResultCallback(_callback));
					}
				});
			}
		};

		// The send result and any later challenge result both end in the same _callback, so one
		// tap can produce more than one report to the caller.
		dispatcher.doClickSendSms(sender, ctx, riskCtrlInterface, phone, type, _voiceMsg, getCallback(getResultCallback(_callback)));
	}


	public void doCheckCodeVerify(
			Object sender,// 请求对象，用于调度
			Context ctx, // 上下文
			int verifyCodeType, // 验证码类型
			String accountName,
			String pwd,
			String verifyCode,
			String guid,
			boolean newDevice,
			final CheckCodeCallback _callback){
		// The dispatcher takes the code and guid before the account and password, in a different
		// order from this method's parameters.
		dispatcher.doCheckCodeVerify(sender,ctx, verifyCodeType, verifyCode, guid, accountName, pwd, newDevice, getCallback(new ResultCallback() {
			@Override
			public void callback(final int code, final String msg, final Map<String, String> data) {
				if(_callback != null) {
					// Without data both values are empty strings; with data but a missing key they
					// are null, so callers must handle both.
					String guid = data == null ? "" : data.get("checkCodeGuid");
					String url = data == null ? "" : data.get("checkCodeUrl");
					_callback.callback(code, msg, guid, url);
				}
			}
		}));
	}

	public void doSmsLogin(
			Object sender, //请求对象，用于调度
			Context ctx, // 上下文
			String smsVerifyCode, // 登录时手机验证码
			String guid,// 验证码guid
			String username //帐号
			) {
		dispatcher.doSmsLogin(sender, ctx, smsVerifyCode, guid, username, getCallback(null));
	}

	public void doPwdLogin(
			Object sender, //请求对象，用于调度
			Context ctx, // 上下文
			String userAccount, // 账号
			String password, // 密码
			final ErrorCallback _callback // 错误回调
	) {
		// The account is stored first, as in doClickPwdLogin, so the login context holds it while
		// the request runs.
		this.setInputPhoneStr(userAccount);
		// Same challenge handling as doClickSendSms, but with the voice flag always false.
		RiskCtrlInterface riskCtrlInterface = new RiskCtrlInterface() {
			@Override
			public void showImageCode(final String guid, final String _phone, final String url, final String code) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showCodekeyDlg(_phone, guid, url, code, false, getResultCallback(_callback));
					}
				});
			}

			@Override
			public void showQuickValidate(final String guid, final String _phone, final String url, final String code, final String px, final String py) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showQuickValidateDlg(_phone, guid, url, code, false, px, py, getResultCallback(_callback));
					}
				});
			}

			@Override
			public void showGeeTestValidate(final String gt, final String guid, final String _phone, final String type) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showGeeTestCode(gt, guid, _phone, type, getResultCallback(_callback));
					}
				});
			}
		};

		// A null cancel label is passed, so this risk confirmation carries only the text and the
		// ok label.
		LoginConfirm confirm = getConfirm(
				ResourceFinder.getString(activity, "dlg_fk_text"),
				ResourceFinder.getString(activity, "dlg_fk_ok"), null);
		
		dispatcher.doPwdLogin(sender, ctx, confirm, riskCtrlInterface, userAccount, password, getCallback(getResultCallback(_callback)));
	}
	
	public void doSmallAccountLogin(
			Object sender, //请求对象，用于调度
			Context ctx, // 上下文
			String username
			) {
		dispatcher.doSmallAccountLogin(sender, ctx, username, getCallback(null));
	}

	public void doClickGuestLogin(
			Object sender, //请求对象，用于调度
			Context ctx//上下文
			) {
		dispatcher.doClickGuestLogin(sender, ctx, getCallback(null));
	}

	public void doQuickGuestLogin(
			Object sender, //请求对象，用于调度
			Context ctx//上下文
			) {
		dispatcher.doQuickGuestLogin(sender, ctx, getCallback(null));
	}

	public void doThirdLogin(
			Object sender, //请求对象，用于调度
			Context ctx, // 上下文
			String openId, // 第三方登录所需，open id
			String accessToken, // 第三方登录所需，access token
			String platform// 平台标识
			) {
		dispatcher.doThirdLogin(sender, ctx, openId, accessToken, platform, getCallback(null));
	}
	
	public void doDaoyuAuthLogin(
			Object sender, //请求对象，用于调度
			Context ctx, // 上下文
			String open_id, // 渠道返回的openid
			String params  // 登录所需参数
			) {
		dispatcher.doDaoyuAuthLogin(sender, ctx, open_id, params, getCallback(null));
	}

	public void doClickConfirmAccDesc(
			Object sender, // 请求对象，用于调度
			Context ctx, // 上下文
			String accountName, // 帐号ID
			String accountDesc // 帐号描述
			) {
		dispatcher.doClickConfirmAccDesc(sender, ctx, accountName, accountDesc, getCallback(null));
	}
	
	public void doSetPassword(
			Object sender, // 请求对象，用于调度
			Context ctx, // 上下文
			String password // 密码
			) {
		dispatcher.doSetPassword(sender, ctx, password, getCallback(null));
	}

	public void doResetPwdLogin(
			Object sender, // 请求对象，用于调度
			Context ctx, // 上下文
			String phone, // 电话号码
			String verifyCode, // 验证码
			String newPwd
			) {
		dispatcher.doResetPwdLogin(sender, ctx, phone, verifyCode, newPwd, getCallback(null));
	}

	public void doClickCancelFillRealInfo() {
		dispatcher.doClickCancelFillRealInfo(getCallback(null));
	}

	public void doLogout(
			Object sender, // 请求对象，用于调度
			Context ctx // 上下文
			) {
		dispatcher.doLogout(sender, ctx, getCallback(null));
	}

	public void doQuickLogin(
			Object sender, // 请求对象，用于调度
			Context ctx,   // 上下文
			String uid,    // 用户id
			boolean toast, // 错误是否弹Toast
			QuickLoginView.QuickLoginCallback callback
			) {
		// Overwrites the confirm kept by doStart with fixed text asking whether to keep using this
		// account after a failed quick login, with continue and cancel labels.
		confirm = getConfirm(
				"快速登录失败，是否还要使用该账号进行登录", 
				"继续", "取消");
		dispatcher.doQuickLogin(sender, ctx, uid, toast, confirm, callback, getCallback(null));
	}
	
	public void doQuickLoginOther() {
		dispatcher.doOtherLogin(getCallback(null));
	}
	
	public void doQuickLoginRemove(String uid) {
		// Uses the activity stored by the start methods, not a context passed in.
		dispatcher.doQuickLoginRemove(activity, uid, getCallback(null));
	}
	
	public String getLoginUserId(){
		return dispatcher.getLoginContext().userId;
	}

	/** The page the flow is on (LoginManager's state). */
	public int getState() {
		return dispatcher.manager.getState();
	}

	public boolean isGuestProcess() {
		return dispatcher.isGuestProcess();
	}
	
	/**
	 * Ends the flow with code 0; a null data map is replaced by an empty one so the callback never
	 * receives null.
	 */
	protected void onLoginSuccess(Map<String, String> data){
		viewCurrent = null;
		if(callback != null)
			callback.callback(0, "", data==null?new HashMap<String,String>():data);
	}

	/**
	 * Cancel is reported as code -100 with a message looked up by that code, passing the built-in
	 * window-closed text as the default, and an empty map.
	 */
	protected void onLoginCancel(){
		viewCurrent = null;
		if (callback != null)
			callback.callback(-100, ErrorCodeUtil.getMessageByErrorCode("-100","登录窗口关闭。"), new HashMap<String, String>());
	}
	
	/**
	 * Reports the same -100 code and message as onLoginCancel; it only adds a debug log.
	 */
	protected void onPayCancel(){
		viewCurrent = null;
		Log.debug(TAG, "onPayCancel");
		if(callback != null)
			callback.callback(-100, ErrorCodeUtil.getMessageByErrorCode("-100","登录窗口关闭。"), new HashMap<String, String>());
	}
	
	
	/**
	 * Every dispatcher result goes through runOnUiThread, so this depends on activity having been
	 * set by doStart, doPayStart, doUpgradeStart or (outside a login window) doClickSendSms. A null
	 * cbResult means only the page and error handling runs.
	 */
	private StatusCallback getCallback(final ResultCallback cbResult){
		return new StatusCallback() {
			@Override
			public void callback(final int code, final String msg, final int prevPage, final int currPage, final Map<String, String> data) {
				// Posting keeps all of callbackUI on the UI thread, where views and dialogs must
				// be touched.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callbackUI(code, msg, prevPage, currPage, data, cbResult);
					}
				});
		}};
	}

	/**
	 * Turns one dispatcher report into UI. For code 0 the page pair decides what happens, and a
	 * report with the same prev and curr page changes nothing on screen. Examples: prev 101 and
	 * curr 2 ends the flow with onLoginSuccess; prev 201 and curr 202 shows the guest upgrade view
	 * and then the completion dialog. The caller's cbResult runs afterwards for both success and
	 * error codes.
	 */
	private void callbackUI(final int code, final String msg, int prevPage, int currPage, Map<String, String> data, ResultCallback cbResult){
		Log.debug(TAG, "code = " + code + ",msg = " + msg + "prevPage = " + prevPage + ",currPage = " + currPage);
		Log.debug(TAG, "data: " + data);
		if (code == 0) {
			// Pages 1, 204 and 2 end the flow and show no view; all other pages go through
			// onPageChanged.
			if (prevPage != currPage) {
				if (1 == currPage) { //screen切换,登录管理页面发现cancel则执行cancel回调
					onLoginCancel();
				} else if (204 == currPage){
					onPayCancel();
				} else if (2 == currPage) {
					onLoginSuccess(data);
				} else {
					onPageChanged(prevPage, currPage, data);
					// The page view is shown first, so the dialog appears over it.
					if (dlgPage.contains(currPage))
						onShowDlg(currPage, data, cbResult);

					// Page 107 shows the select mode view, then either the guest confirmation
					// dialog from getDlg or, when Config.SHOW_GUEST_CONFIRM is off, enters the
					// game at once; 114 always enters directly.
					if (currPage == 107){
						if (Config.SHOW_GUEST_CONFIRM)
							onShowDlg(currPage, data, cbResult);
						else
							dispatcher.doClickGuestEnterGame(getCallback(null));
					} else if (currPage == 114)
						dispatcher.doClickGuestEnterGame(getCallback(null));
				}
			}
			// Runs even when the page did not change, so callers hear every successful report.
			if(cbResult != null)
				cbResult.callback(code, msg, data);
		} else {
			// Error types 2 and 3 both become a toast and type 1 a modal dialog whose button text
			// comes from the code, with dlg_error_ok as the default; any other type shows nothing
			// but still reaches cbResult.
			if (2 == ErrorCodeUtil.getTypeByErrorCode("" + code)) {
				ToastUtil.showMessage(activity, msg);
			}
			else if (3 == ErrorCodeUtil.getTypeByErrorCode("" + code)) {
				ToastUtil.showMessage(activity, msg);
			}
			else if (1 == ErrorCodeUtil.getTypeByErrorCode("" + code)) {
				// This already runs on the UI thread, so runOnUiThread runs the dialog at once
				// instead of queueing it.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						showErrorUI(msg, ErrorCodeUtil.getBtnTextByErrorCode("" + code, ResourceFinder.getString(activity, "dlg_error_ok")));
					}
				});
			}
			if(cbResult != null)
				cbResult.callback(code, msg, data);
		}
	}
	
	/**
	 * Pages without a case in getDlg give null and show nothing.
	 */
	private void onShowDlg(int mode, Map<String, String> data, ResultCallback cbResult){
		Dialog dlg = getDlg(mode, data, cbResult);
		if (dlg != null)
			dlg.show();
	}
	
	/**
	 * A page with no view mapping leaves the current view in place. When the new view has the same
	 * class as the current one, the new instance is dropped and the current one stays; for example
	 * 101 to 102 keeps the first SmsLoginView and its third-party flag, and 100 to 107 keeps the
	 * same SelectLoginModeView. Otherwise the old view is hidden before the new one is shown.
	 */
	private void onPageChanged(int prevPageMode, int currPageMode, Map<String, String> data){
		LoginView view = getPage(prevPageMode, currPageMode, data);
		if(view == null) return;
		
		if(viewCurrent != null && viewCurrent.getClass() == view.getClass())
			return;
		
		if(viewCurrent != null){
			viewCurrent.hide();
			viewCurrent = null;
		}
		
		viewCurrent = view;
		viewCurrent.show();
	}
	
	/**
	 * Maps a page number to a new, initialised view, or null. Pages 104, 105, 301, 201, 202, 115
	 * and 116 read from data, so it must not be null for them; flag values count as true only when
	 * they equal the string "1".
	 */
	private LoginView getPage(int prevPageMode, int currPageMode, Map<String, String> data){
		LoginView view = null;
		if(currPageMode == 102){
			view = new SmsLoginView(true, dispatcher.getLoginContext().inputPhoneStr);
		}else if(currPageMode == 101){
			//显示第三方登录按钮：非游客流程且配置SHOW_SMS_LOGIN为false
			boolean isThird = !Config.SHOW_SMS_LOGIN;
			if(dispatcher.isGuestProcess())
				isThird = false;

			view = new SmsLoginView(isThird, dispatcher.getLoginContext().inputPhoneStr);
		}else if(currPageMode == 103){
			view = new SmallAccountLoginView();
		}else if (currPageMode == 117){
			view = new ResetPasswordInputViewNew(dispatcher.getLoginContext().inputPhoneStr, "重置密码");
		}else if(currPageMode == 104){
			String phone = data.get("phone");
			view = new SetPasswordInputView(phone,"设置密码");
		}
		
		else if(currPageMode == 105){
			String force = data.get("force");
			String hasBack = data.get("hasBack");
			// Saved globally so page 301, which does not read the tip from its own data, reuses
			// the last value stored here or by page 116.
			Config.SERVER_REAL_INFO_TIP = data.get("realInfoNotification");
			view = new FillRealInfoView("1".equals(force), "1".equals(hasBack), false, Config.SERVER_REAL_INFO_TIP);
		}else if (currPageMode == 301){
			// The force flag comes from this page's data while the tip is the one saved earlier by
			// page 105 or 116.
			String force = data.get("force");
			view = new FillRealInfoView("1".equals(force), false, true, Config.SERVER_REAL_INFO_TIP);
		}
		else if(currPageMode == 106){
			String hasBack = data.get("hasBack");
			view = new ActivateView("1".equals(hasBack));
		}else if(currPageMode == 100){
			view = new SelectLoginModeView();
		}else if(currPageMode == 107){
			view = new SelectLoginModeView();
		}else if (currPageMode == 201){
			String phone = data.get("phone");
			String accName = data.get("accDesc");
			view = new GuestUpgradeView(phone, accName);
		}else if (202 == currPageMode){
			String phone = data.get("phone");
			String accName = data.get("accDesc");
			view = new GuestUpgradeView(phone, accName);
		}else if (112 == currPageMode) {
			view = new QuickLoginView(QuickLoginData.getQuickLogin(activity));
		}else if (currPageMode == 115){
			String mobile = data.get("phone");
			view = new BindPhoneView(activity, mobile);
		}
		else if (currPageMode == 116){
			Config.SERVER_REAL_INFO_TIP = data.get("realInfoNotification");
			view = new FillRealBindPhoneInfoView(true, false);
		}
		
		
		// Every view is initialised with the activity and login window before it is returned, even
		// if onPageChanged then drops it.
		if(view != null)
			view.init(activity, dlgLogin);
		return view;
	}

	/**
	 * Only pages 202, 203, 113 and 107 have dialogs; every other page gives null.
	 */
	private CommonDialog getDlg(int currPageMode, Map<String, String> data, ResultCallback cbResult){
		CommonDialog dlg = null;

		switch(currPageMode){
			case 202:
				dlg = createGuestAccCompleteDlg(data, cbResult);
				break;
			case 203:
				dlg = createGuestDirectCompleteDlg(data, cbResult);
				break;
			case 113:
				dlg = createPayGuestUpgradeDlg(data, cbResult);
				break;
			case 107:
				dlg = createLoginGuestDlg(data, cbResult);
				break;
			default:
				break;
		}
		return dlg;
	}
	
	/**
	 * Wrapper over CommonDialog.createDlg using the stored activity; the built-in dialogs below
	 * call createDlg directly.
	 */
	protected CommonDialog createCommonDlg(String text,
				CommonDialog.OnClickListener okOnClickListener, String okBtnStr,
				CommonDialog.OnClickListener cancelOnClickListener, String cancelBtnStr,
				CommonDialog.OnClickListener closeOnClickListener,boolean isCancelable,
				boolean isCanceledOnTouchOutside){

		CommonDialog dlg = CommonDialog.createDlg(activity, text, okOnClickListener, okBtnStr, 
				cancelOnClickListener, cancelBtnStr, closeOnClickListener, isCancelable, isCanceledOnTouchOutside);
		return dlg;
	}

	/**
	 * 登录页面游客提示框
	 */
	private CommonDialog createLoginGuestDlg(Map<String, String> data, ResultCallback cbResult){
		CommonDialog dlg = null;
		String text = ResourceFinder.getString(activity, "gl_advice_upgrade");
		
		// The enter game button continues as guest through the dispatcher, with page handling via
		// getCallback.
		CommonDialog.OnClickListener okOnClickListener = new CommonDialog.OnClickListener() {
			
			@Override
			public void onClick(Dialog dlg, View view) {
				dispatcher.doClickGuestEnterGame(getCallback(null));
			}
		};
		
		// The cancel slot is labelled bind account and starts the guest upgrade with the guest
		// upgrade confirmation texts.
		CommonDialog.OnClickListener cancelOnClickListener = new CommonDialog.OnClickListener() {
			
			@Override
			public void onClick(Dialog dlg, View view) {
				LoginConfirm confirm = getConfirm(
						ResourceFinder.getString(activity, "dlg_guestupgrade_text"),
						ResourceFinder.getString(activity, "dlg_guestupgrade_cancel"),
						ResourceFinder.getString(activity, "dlg_guestupgrade_ok"));
				
				dispatcher.doClickGuestUpgrade(activity, true,null, confirm, getCallback(null));
			}
		};
		
		CommonDialog.OnClickListener closeListener = new CommonDialog.OnClickListener() {
			
			@Override
			public void onClick(Dialog dlg, View view) {
				// Goes through the current singleton, so the usual flow-dependent close
				// confirmation is shown.
				LoginController.getInstance().doClose();
			}
		};
		
		dlg = CommonDialog.createDlg(activity, text, okOnClickListener, ResourceFinder.getString(activity, "gl_enter_game"), cancelOnClickListener, ResourceFinder.getString(this.activity, "gl_bind_account"),closeListener, true, true);
		return dlg;
	}
	
	/**
	 * 支付页面游客提示框
	 */
	private CommonDialog createPayGuestUpgradeDlg(Map<String, String> data, ResultCallback cbResult){
		CommonDialog dlg = null;
		String text = "由于您还未绑定主号，故无法进行支付。";

		// The bind button starts the pay flow's guest upgrade with the guest upgrade confirmation
		// texts.
		CommonDialog.OnClickListener okOnClickListener = new CommonDialog.OnClickListener() {
			public void onClick(Dialog dlg, View v) {

				LoginConfirm confirm = getConfirm(
						ResourceFinder.getString(activity, "dlg_guestupgrade_text"),
						ResourceFinder.getString(activity, "dlg_guestupgrade_cancel"),
						ResourceFinder.getString(activity, "dlg_guestupgrade_ok"));
				
				dispatcher.doClickPayGuestUpgrade(activity, confirm, getCallback(null));
			}
		};
		
		CommonDialog.OnClickListener cancelOnClickListener = new CommonDialog.OnClickListener() {
			public void onClick(Dialog dlg, View v) {
				// Cancel closes through doClose, which still asks for confirmation first.
				LoginController.getInstance().doClose();
			}
		};
		
		dlg = CommonDialog.createDlg(activity, text, okOnClickListener, "绑定", cancelOnClickListener, "取消",null,true, false);
		return dlg;
	}
	
	/**
	 * Shows the bound phone and account description, each highlighted with the important color;
	 * data must hold phone and accDesc. The confirm button and the close key both finish the
	 * upgrade the same way.
	 */
	private CommonDialog createGuestAccCompleteDlg(Map<String, String> data, ResultCallback cbResult){
		CommonDialog dlg = null;
		String phone = data.get("phone");
		String accName = data.get("accDesc");

		MySpannableString describe1 = new MySpannableString(String.format(ResourceFinder.getString(activity, "gl_remember_account"), phone));
		describe1.setTextStyle(ColorHelper.getColor(activity, ResourceFinder.getColorId(activity, "gl_important_color")), new String[]{phone});
		MySpannableString describe2 = new MySpannableString(String.format(ResourceFinder.getString(activity, "gl_account_nick_name"), accName));
		describe2.setTextStyle(ColorHelper.getColor(activity, ResourceFinder.getColorId(activity, "gl_important_color")), new String[]{accName});
		
		CommonDialog.OnClickListener confirmOnClickListener = new CommonDialog.OnClickListener() {
			
			@Override
			public void onClick(Dialog dlg, View view) {
				dispatcher.doClickConfirmGuestUpgradeFinish(activity, getCallback(null));
			}
		};
		
			dlg = new CommonDialog.Builder(activity)
				.setTitle(ResourceFinder.getString(activity, "gl_bind_succ"))
				.setDescribe1(describe1)
				.setDescribe2(describe2)
				.setConfirmStr(ResourceFinder.getString(activity, "gl_confirm"))
				.setConfirmOnClickListener(confirmOnClickListener)
				.setAdvice(ResourceFinder.getString(activity, "gl_screen_shot_save"))
				.setCloseKeyListener(confirmOnClickListener)
				.create();
		
		return dlg;
 	}
	
	/**
	 * Like createGuestAccCompleteDlg but shows only the phone and sets no close key listener; data
	 * must hold phone.
	 */
	private CommonDialog createGuestDirectCompleteDlg(Map<String, String> data, ResultCallback cbResult){
		CommonDialog dlg = null;
		
		String phone = data.get("phone");
		MySpannableString describe2 = new MySpannableString(String.format("请牢记您的登录账号: %1s", phone));
		describe2.setTextStyle(ColorHelper.getColor(activity, ResourceFinder.getColorId(activity, "gl_important_color")), new String[]{phone});
		
			dlg = new CommonDialog.Builder(activity)
				.setTitle(ResourceFinder.getString(activity, "gl_upgrade_succ"))
				.setDescribe1(describe2)
				.setConfirmStr(ResourceFinder.getString(activity, "gl_confirm"))
				.setConfirmOnClickListener(new CommonDialog.OnClickListener() {
					
					@Override
					public void onClick(Dialog dlg, View view) {
						dispatcher.doClickConfirmGuestUpgradeFinish(activity, getCallback(null));
					}
				})
				.setAdvice(ResourceFinder.getString(activity, "gl_screen_shot_save")).create();
		
		return dlg;
	}

	/**
	 * Opens the graphic code dialog with its own theme inside the login window; its result is
	 * forwarded with null data, and the caller's ResultCallback then posts it to the UI thread.
	 */
	private void showCodekeyDlg(String phone, String guid, String imgUrl, String type, boolean voiceMsg,final ResultCallback _callback) {
		int theme = ResourceFinder.getStyleId(activity, "gl_app_theme_verify_code");
		InputGraphicVerCodeDialog codekeyDlg = new InputGraphicVerCodeDialog(activity, theme, dlgLogin, phone, guid, imgUrl, type, voiceMsg, new ErrorCallback() {
			@Override
			public void callback(int code, String message) {
				if(_callback != null)
					_callback.callback(code, message, null);
			}
		});
		codekeyDlg.show();
	}

	/**
	 * Forwards the quick validation result the same way as showCodekeyDlg, with null data.
	 */
	private void showQuickValidateDlg(String phone, String guid, String imgUrl, String type, boolean voiceMsg, String px, String py, final ResultCallback _callback){
		QuickValidateDialog quickDlg = new QuickValidateDialog(activity, phone, guid, imgUrl, type, px, py, new ErrorCallback() {
			@Override
			public void callback(int i, String s) {
				if (_callback != null)
					_callback.callback(i, s, null);
			}
		});
		quickDlg.show();
	}

	/**
	 * Starts the GeeTest check at once through customVerity; the result is passed on without a
	 * null check, which holds here since every caller passes a callback from getResultCallback.
	 */
	private void showGeeTestCode(String gt, String guid, String phone, String type, final ResultCallback _callback) {
		GeetestCodeBind geetestCodeBind = new GeetestCodeBind(activity, gt, guid, phone, type, new ErrorCallback() {
			@Override
			public void callback(int i, String s) {
				_callback.callback(i, s, null);
			}
		});
		geetestCodeBind.customVerity();
	}

	/**
	 * Checks run in a fixed order, so a pay flow gets the pay text even when it is also a guest
	 * flow, and the plain login texts are the fallback. Only the pay case uses fixed text instead
	 * of a resource, and it borrows the guest close button labels.
	 */
	private LoginConfirm getCloseConfirm() {
		LoginConfirm confirm = null;
		
		if (dispatcher.isPayProcess())
			confirm = getConfirm(
					"是否要退出支付流程",
					ResourceFinder.getString(activity, "dlg_guestuploginclose_ok"), 
					ResourceFinder.getString(activity, "dlg_guestuploginclose_cancel"));
		else if (dispatcher.isGuestProcess())
			confirm = getConfirm(
					ResourceFinder.getString(activity, "dlg_guestuploginclose_text"), 
					ResourceFinder.getString(activity, "dlg_guestuploginclose_ok"), 
					ResourceFinder.getString(activity, "dlg_guestuploginclose_cancel"));
		else if (dispatcher.isFillRealInfo())
			confirm = getConfirm(
					ResourceFinder.getString(activity, "dlg_fillrealinfoclose_text"), 
					ResourceFinder.getString(activity, "dlg_fillrealinfoclose_ok"), 
					ResourceFinder.getString(activity, "dlg_fillrealinfoclose_cancel"));
		else if (dispatcher.isActivate())
			confirm = getConfirm(
					ResourceFinder.getString(activity, "dlg_activeclose_text"), 
					ResourceFinder.getString(activity, "dlg_activeclose_ok"), 
					ResourceFinder.getString(activity, "dlg_activeclose_cancel"));
		else if(dispatcher.isBindPhone()){
			confirm = getConfirm(
					ResourceFinder.getString(activity, "dlg_binphoneclose_text"),
					ResourceFinder.getString(activity, "dlg_binphoneclose_ok"),
					ResourceFinder.getString(activity, "dlg_binphoneclose_cancel"));
		}
		else
			confirm = getConfirm(
					ResourceFinder.getString(activity, "dlg_loginclose_text"), 
					ResourceFinder.getString(activity, "dlg_loginclose_ok"), 
					ResourceFinder.getString(activity, "dlg_loginclose_cancel"));
		
		return confirm;
	}

	/**
	 * The labels are fixed when built, but a non-null text from the dispatcher replaces the
	 * default message; the dialog is shown on the UI thread through activity.
	 */
	private LoginConfirm getConfirm(final String _text, final String _okText, final String _cancelText) {
		return new LoginConfirm(){
			@Override
			public void confirm(final String text, final ErrorCallback _okCallback, final ErrorCallback _cancelCallback, final ErrorCallback _backCallback, final ErrorCallback _closeCallback) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						String tmp = _text;
						if(text != null)
							tmp = text;
						showConfirmUI(tmp, _okText, _cancelText, _okCallback, _cancelCallback, _backCallback, _closeCallback);
					}			
				});
			}
		};
	}

	/**
	 * Each button reports code 0 and an empty message to its callback and skips a null one.
	 */
	private void showConfirmUI(
			String text, String okText, String cancelText,
			final ErrorCallback _okCallback, final ErrorCallback _cancelCallback, 
			final ErrorCallback _backCallback,  final ErrorCallback _closeCallback) {
		
		CommonDialog.OnClickListener cancelCallback = new CommonDialog.OnClickListener() {
			public void onClick(Dialog dlg, View v) {
				if(_cancelCallback != null)
					_cancelCallback.callback(0, "");
			}
		};
		
		CommonDialog.OnClickListener okCallback = new CommonDialog.OnClickListener() {
			public void onClick(Dialog dlg, View v) {
				if(_okCallback != null)
					_okCallback.callback(0, "");
			}
		};
		
		CommonDialog.OnClickListener backCallback = new CommonDialog.OnClickListener() {
			public void onClick(Dialog dlg, View v) {
				if(_backCallback != null)
					_backCallback.callback(0, "");
			}
		};
		
		CommonDialog.OnClickListener closeCallback = new CommonDialog.OnClickListener() {
			public void onClick(Dialog dlg, View v) {
				if(_closeCallback != null)
					_closeCallback.callback(0, "");
			}
		};
		
		CommonDialog.showDlg(activity, text, okCallback, okText, cancelCallback, cancelText, closeCallback);		
	}
	
	/**
	 * The button listener does nothing itself and serves for both the ok and the close action.
	 */
	private void showErrorUI(String msg, String okText) {
		CommonDialog.OnClickListener okCallback = new CommonDialog.OnClickListener() {
			public void onClick(Dialog dlg, View v) {
				return;
			}
		};
		
		CommonDialog.showDlg(activity, msg, okCallback, okText, null, null, okCallback);
	}
	
	/**
	 * Wraps the caller's ErrorCallback: drops the data map and posts code and message to the UI
	 * thread. A null caller callback makes it a no-op, while the wrapper itself is never null.
	 */
	private ResultCallback getResultCallback(final ErrorCallback _callback){
		return new ResultCallback() {
			@Override
			public void callback(final int code, final String msg, final Map<String, String> data) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if(_callback != null)
							_callback.callback(code, msg);
					}
				});
			}};
	}
}
