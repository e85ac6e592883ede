/*
 * Drives the account deletion flow through one shared controller. startDele saves the context and
 * result callback, and an init request fetches the deletion flow id and period into Config. On
 * success, a DeleteAccountDialog opens on the condition page. Each later step (real-name check,
 * SMS check, final confirm) sends one server request and, on success, swaps the dialog to the next
 * page through showPageView; failures go through dealFailMsg. The flow ends in doCloseCallback,
 * which reports the given code, or in doComplete, which clears login state and reports 0. Both
 * drop the callback and dialog, so the result is delivered once.
 */
package com.galmera.gameplus.deleteaccount;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.deleteaccount.ui.DeleAcctAgreementView;
import com.galmera.gameplus.deleteaccount.ui.DeleAcctCompleteView;
import com.galmera.gameplus.deleteaccount.ui.DeleAcctHesitateView;
import com.galmera.gameplus.deleteaccount.ui.DeleAcctRealInfoView;
import com.galmera.gameplus.deleteaccount.ui.DeleAcctSendSmsView;
import com.galmera.gameplus.deleteaccount.ui.DeleteAcctView;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.DeleAcctCompleteResp;
import com.galmera.gameplus.impl.object.DeleAcctIniResp;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.ToastUtil;

import java.util.HashMap;

public class DeleAcctController {
	
	/**
	 * Created on the first getInstance call and kept for the process, so the context, dialog and
	 * callback fields carry over between flows until they are overwritten.
	 */
	private static DeleAcctController instance;

	private DeleteAcctView viewCurrent = null;
	private DeleteAccountDialog mDeleDialog = null;
	private Context mContext;
	private ResultCallback mCallback = null;
	
	
	public static DeleAcctController getInstance() {
		if (null == instance) {
			instance = new DeleAcctController();
		}
		return instance;
	}
	
	
	/**
	 * Must run before the other methods here, because it sets mContext and mCallback, which the
	 * init request, the dialog and every result path use.
	 */
	public void startDele(final Context context, final ResultCallback callback) {
		mContext = context;
		mCallback = callback;
		initDeleAcct();
	}
	
	/**
	 * 注销账号：初始化
	 */
	public void initDeleAcct() {
		ServerApi.deleteAccountInit(mContext, mContext, new HttpDefaultCallback<DeleAcctIniResp>() {
			@Override
			public void callback(int code, String error, DeleAcctIniResp response) {
				// Either a non-zero code or a missing body ends the flow before any dialog exists.
				// doCloseCallback passes the code on as received.
				if (code != 0 || response == null) {
					doCloseCallback(code, error);
					return;
				}
				
				Config.deleAcctFlowId = response.deleteFlowId;
				Config.ACCT_DELE_PERIOD = response.accountDeletionPeriod;
				
				// The dialog must exist before showPageView, because every page is initialised
				// with mDeleDialog.
				mDeleDialog = new DeleteAccountDialog(mContext,
						ResourceFinder.getStyleId(mContext, Config.loginStyle), mCallback);
				mDeleDialog.show();
				showPageView(DeleteAccountDialog.DELE_CONDITION_VIEW);
			}
		});
	}

	/**
	 * 显示当前页面
	 * @param deleViewType
	 */
	public void showPageView(int deleViewType) {
		showPageView(deleViewType, "");
	}
	
	/**
	 * 显示当前页面
	 * @param deleViewType
	 * @param params
	 */
	public void showPageView(int deleViewType, String params) {
		DeleteAcctView deleView = null;
		// DELE_CONDITION_VIEW and DELE_AGREEMENT_VIEW share DeleAcctAgreementView, told apart by
		// its boolean argument (false and true). Only the complete page receives params, which
		// doConfirmDele fills with the deletion registration time.
		if (deleViewType == DeleteAccountDialog.DELE_CONDITION_VIEW) {
			deleView = new DeleAcctAgreementView(false);
		} else if (deleViewType == DeleteAccountDialog.DELE_AGREEMENT_VIEW) {
			deleView = new DeleAcctAgreementView(true);
		} else if (deleViewType == DeleteAccountDialog.DELE_REAL_INFO_VIEW) {
			deleView = new DeleAcctRealInfoView();
		} else if (deleViewType == DeleteAccountDialog.DELE_SEND_SMS_VIEW) {
			deleView = new DeleAcctSendSmsView();
		} else if (deleViewType == DeleteAccountDialog.DELE_HESITATE_VIEW) {
			deleView = new DeleAcctHesitateView();
		} else if (deleViewType == DeleteAccountDialog.DELE_COMPLETE_VIEW) {
			deleView = new DeleAcctCompleteView(params);
		}
		
		// The new page is initialised before the previous one is hidden, and viewCurrent is then
		// pointed at it, so later calls hide the page shown last.
		if (deleView != null) {
			deleView.init(mContext, mDeleDialog);
		}
		
		if (viewCurrent != null) {
			viewCurrent.hide();
			viewCurrent = null;
		}
		viewCurrent = deleView;
		viewCurrent.show();
	}

	/**
	 * 提交实名信息
	 * @param resultTag
	 * @param activity
	 * @param realName
	 * @param cardId
	 */
	public void doCheckRealInfo(Object resultTag, Context activity, String realName, String cardId, ErrorCallback callback) {
		// On success, moves to the SMS page without reading the response body.
		ServerApi.deleAcctRealInfo(resultTag, activity, realName, cardId, new HttpDefaultCallback<DeleAcctIniResp>() {
			@Override
			public void callback(int code, String error, DeleAcctIniResp response) {
				if (code == 0) {
					showPageView(DeleteAccountDialog.DELE_SEND_SMS_VIEW);
				} else {
					dealFailMsg(code, error, callback);
				}
			}
		});
	}

	/**
	 * 校验短信验证码，通过验证后跳转到犹豫提示页面
	 * @param resultTag
	 * @param activity
	 * @param mobile
	 * @param code
	 */
	public void doCheckDeleSms(Object resultTag, Context activity, String mobile, String code, String ticket, ErrorCallback errCallback) {
		ServerApi.deleAcctCheckSms(resultTag, activity, mobile, code, ticket, new HttpDefaultCallback<DeleAcctIniResp>() {
			@Override
			public void callback(int code, String error, DeleAcctIniResp response) {
				if (code == 0) {
					showPageView(DeleteAccountDialog.DELE_HESITATE_VIEW);
					return;
				}
				dealFailMsg(code, error, errCallback);
			}
		});
	}
	
	/**
	 * 最后确认，提交注销
	 * @param resultTag 异步结果唯一标识
	 * @param activity 上下文
	 * @param errCallback 失败时的错误回调
	 */
	public void doConfirmDele(Object resultTag, Context activity, ErrorCallback errCallback) {
		ServerApi.deleAcctConfirm(resultTag, activity, new HttpDefaultCallback<DeleAcctCompleteResp>() {
			@Override
			public void callback(int code, String error, DeleAcctCompleteResp response) {
				// Unlike the two earlier steps, success here also needs a body, because its
				// deletionRegisterTime becomes the complete page's argument.
				if (code == 0 && response != null) {
					showPageView(DeleteAccountDialog.DELE_COMPLETE_VIEW, response.deletionRegisterTime);
					return;
				}
				dealFailMsg(code, error, errCallback);
			}
		});
	}

	/**
	 * Chooses the feedback from the code: 708 shows the timeout dialog, codes whose ErrorCodeUtil
	 * type is 1, 2 or 3 show the server message as a toast, and any other type shows nothing. The
	 * caller's ErrorCallback is then invoked whenever it is non-null. For example, code 708 gives
	 * the timeout dialog and then callback(708, error).
	 */
	private void dealFailMsg(int code, String error, ErrorCallback callback) {
		if (708 == code) {// 请求超时
			showTimeOutTip();
		} else if (2 == ErrorCodeUtil.getTypeByErrorCode(""+code)) {
			ToastUtil.showMessage(mContext, error);
		} else if (3 == ErrorCodeUtil.getTypeByErrorCode(""+code)){
			ToastUtil.showMessage(mContext, error);
		} else if (1 == ErrorCodeUtil.getTypeByErrorCode("" + code)) {
			ToastUtil.showMessage(mContext, error);
		}
		if (callback != null) {
			callback.callback(code, error);
		}
	}
	
	
	/**
	 * Of the two buttons, only the listener set through setCancelOnClickListener ends the flow,
	 * reporting -1 with the timeout message. The other listener does nothing.
	 */
	private void showTimeOutTip() {
		new CommonDialog.Builder(mContext)
		.setDescribe2("操作超时，请重试！")
		.setHighlightColor(0)
		.setConfirmStr("取消")
		.setConfirmOnClickListener(new CommonDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
			}
		})
		.setCancelStr("确认退出")
		.setCancelOnClickListener(new CommonDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				doCloseCallback(-1, "操作超时，请重试！");
			}
		})
		.isCustomAlertDialog(true)
		.create().show();
	}

	/**
	 * 关闭注销页面dialog
	 */
	public void doClose() {

		// Uses the same two-button layout as the timeout prompt: only the cancel-side listener
		// ends the flow, reporting -1 with a cancellation message.
		new CommonDialog.Builder(mContext)
		.setDescribe2(ResourceFinder.getString(mContext, "gl_dele_acct_close_confirm"))
		.setHighlightColor(0)
		.setConfirmStr(ResourceFinder.getString(mContext, "dlg_loginclose_ok"))
		.setConfirmOnClickListener(new CommonDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
			}
		})
		.setCancelStr(ResourceFinder.getString(mContext, "dlg_loginclose_cancel"))
		.setCancelOnClickListener(new CommonDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				doCloseCallback(-1, "取消注销账号");
			}
		})
		.isCustomAlertDialog(true)
		.create().show();
		
	}
	

	/**
	 * 关闭注销页面dialog，并方法回调
	 * -1 中断注销：用户点击“取消注销”或者界面右上角关闭按钮关闭账号注销页时，返回错误码：-1
	 *  其他错误码：初始化接口返回，或者业务异常时
	 */
	private void doCloseCallback(int code, String error) {
		
		// The current page is not hidden on its own; it goes away with the dialog dismissed below.
		// Nulling mCallback after the call means a repeated close reports nothing more.
		viewCurrent = null;
		
		if (mCallback != null) {
			mCallback.callback(code, error, new HashMap<>(0));
			mCallback = null;
		}
		
		if (mDeleDialog != null) {
			mDeleDialog.dismiss();
			mDeleDialog = null;
		}
	}

	/**
	 * 注销账号申请提交成功
	 */
	public void doComplete() {
		viewCurrent = null;
		// Acts only while both the callback and the dialog are still held, so it does nothing
		// after a close or an earlier completion. ServerApi is reset and stored login info is
		// cleared before code 0 is reported, so local login state is already gone when the caller
		// is told.
		if (mCallback != null && mDeleDialog != null) {
			ServerApi.reset();
			LoginData.setLoginInfo(mContext, null);
			mDeleDialog.dismiss();
			mDeleDialog = null;
			mCallback.callback(0, "注销账号申请提交成功", new HashMap<>(0));
			mCallback = null;
		}
	}
}
