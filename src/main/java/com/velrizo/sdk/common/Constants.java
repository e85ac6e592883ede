/*
 * Integer result and event codes used across the SDK, with a lookup from each code to a
 * user-facing Chinese message. The static block fills MAP_ERROR_CODE once at class load.
 * getErrorMsg reads that map and falls back to a default for any code that is not registered. The
 * permission request codes at the end are kept here too.
 */
package com.velrizo.sdk.common;

import android.util.SparseArray;

/**
 * 常量类
 *
 */

public class Constants {
	//apk服务端通过http请求获取的数据，如果请求后服务端返回的code等于ERROR_CODE_SUCCESS，则请求处理成功；
	//非ERROR_CODE_SUCCESS的值则为事前同服务端商定好此值表示的含义。
	public static final int ERROR_CODE_SUCCESS = 0;					//服务端http请求处理成功；
	/**
	 * Shares the value 0 with ERROR_CODE_SUCCESS, so getErrorMsg returns 操作成功。 for it.
	 */
	public static final int ERROR_CODE_REBIND_PHONE_SUCCESS = 0;
	/**
	 * 4 and 5 have no map entry, so they resolve to the unknown-error text.
	 */
	public static final int ERROR_CODE_REBIND_PHONE_FAIL = 4;
	public static final int ERROR_CODE_REBIND_PHONE_CANCEL = 5;//解绑号码时，用户取消
	/**
	 * The four scan codes run consecutively from -10869640 to -10869637, and each has its own
	 * message.
	 */
	public static final int ERROR_CODE_QR_CANCELED = -10869640;		//扫码取消
	public static final int ERROR_CODE_QR_RESULT = -10869639;		//二维码错误
	public static final int ERROR_CODE_QR_PAY_SUCCESS = -10869638;	//扫码支付
	public static final int ERROR_CODE_QR_LOGIN_SUCCESS = -10869637;//扫码登陆


	//SDK内部错误(包括网络连接失败错误)
	public static final int ERROR_AGREEMENT_FAILED = -10869615;		//获取用户协议失败
	public static final int ERROR_CHANNEL_RETURN = -10869603;		//渠道方返回错误信息，通常是走渠道的charge接口回来的错误。
	public static final int ERROR_CODE_LOGIN_CANCEL = -100; 		//用户取消登陆的错误码。
	public static final int ERROR_GUEST_ORDERID_NOT_EXIT = -10869631; //游客还未存在orderid
	/**
	 * The space after the minus sign does not change the value: this is -10869632. None of the
	 * three guest codes has a map entry.
	 */
	public static final int ERROR_GUEST_ORDERID_NOT_FINISH = - 10869632; //游客的订单流程未完成
	public static final int ERROR_GUEST_ORDERID_NOT_PASS = -10869633; //游客的订单校验失败
	public static final int ERROR_INIT_FAILED = -10869610;			//初始化失败
	public static final int ERROR_INIT_NOT_FINISHED = -10869611;	//SDK没有初始化，就调用了其他接口。
	public static final int ERROR_LOGIN_FAILED = -10869608; 		//登录失败
	public static final int ERROR_NETWORK_TIMEOUT = -10869601;		//网络超时或不可达
	public static final int ERROR_NOT_SUPPORTED_URL = -10250013;	//不支持的URL
	public static final int ERROR_OPERATION_NOT_SUPPORTED = -10869613;//用户操作不支持
	public static final int ERROR_PAY_CANCEL = -10869609;			//取消了支付
	public static final int ERROR_PAY_FAILED = -10869604;			//支付失败
	public static final int ERROR_PAY_RESULT_NOT_GET = -10869605;		//渠道方未提供支付结果,不知道当前订单支不支付成功。
	public static final int ERROR_PAY_SUCCESS_NOT_SEND_GOODS = -10869606;//支付成功，但是没有发放商品，通知玩家支付成功未收到哦。
	public static final int ERROR_PARAMS_ERROR = -10869612;			//参数错误
	public static final int ERROR_REPEAT_PURCHASE_NOT_PERMITTED = -10869614;//不允许重复购买。
	public static final int ERROR_SERVER_RETURN = -10869602;		//服务器返回错误信息
	public static final int ERROR_USER_NOT_LOGIN = -10869607;		//用户没登录。

	//埋点事件。
	public static final int EVENT_ACCOUNT_LOGOUT = 1;		//个人中心注销有关。
	/**
	 * Event codes share the map with error codes. Only 1 and 2 are registered, so 3 to 5 get the
	 * default text.
	 */
	public static final int EVENT_GAME_FORCE_CLOSE = 2;		//游戏被强制结束。游戏端需要记录一下游戏当前状态，然后退出游戏。
	public static final int EVENT_ACCOUNT_CHANGED = 3;		//切换账号事件。
	/**
	 * Equal to ERROR_CODE_REBIND_PHONE_FAIL, so the two cannot be told apart by value.
	 */
	public static final int EVENT_ACCOUNT_LOGOUT_ONLY = 4;		//切换账号后注销上个账号事件。
	public static final int EVENT_EXIT_GAME = 5;		//退出游戏事件。
	//错误码对应的提示信息。
	public static final SparseArray<String> MAP_ERROR_CODE = new SparseArray<>(0);

	static {
		// SparseArray.put replaces any earlier entry with the same key, and every key put in this
		// block is distinct.
		MAP_ERROR_CODE.put(ERROR_CODE_SUCCESS, "操作成功。");
		MAP_ERROR_CODE.put(ERROR_CODE_LOGIN_CANCEL, "登录已取消。");
		MAP_ERROR_CODE.put(ERROR_NETWORK_TIMEOUT, "网络超时，请稍候再试。");
		MAP_ERROR_CODE.put(ERROR_SERVER_RETURN, "服务端错误。");
		MAP_ERROR_CODE.put(ERROR_CHANNEL_RETURN, "渠道方错误。");
		MAP_ERROR_CODE.put(ERROR_PAY_FAILED, "支付失败，请稍候再试。");
		MAP_ERROR_CODE.put(ERROR_PAY_RESULT_NOT_GET, "支付暂未成功。");
		MAP_ERROR_CODE.put(ERROR_PAY_SUCCESS_NOT_SEND_GOODS, "支付暂未成功，如有问题请联系客服！");
		MAP_ERROR_CODE.put(ERROR_USER_NOT_LOGIN, "请先登陆！");
		MAP_ERROR_CODE.put(ERROR_LOGIN_FAILED, "登陆失败，请稍候再试！");
		MAP_ERROR_CODE.put(ERROR_PAY_CANCEL, "取消支付！");
		MAP_ERROR_CODE.put(ERROR_INIT_FAILED, "初始化失败！");
		MAP_ERROR_CODE.put(ERROR_INIT_NOT_FINISHED, "初始化未完成！");
		MAP_ERROR_CODE.put(ERROR_PARAMS_ERROR, "参数错误！");
		MAP_ERROR_CODE.put(ERROR_OPERATION_NOT_SUPPORTED, "操作不支持！");
		MAP_ERROR_CODE.put(ERROR_REPEAT_PURCHASE_NOT_PERMITTED, "该商品不可重复购买！");
		MAP_ERROR_CODE.put(ERROR_NOT_SUPPORTED_URL,  "Not supported url.");
		MAP_ERROR_CODE.put(ERROR_CODE_QR_LOGIN_SUCCESS,  "扫码登录成功");
		MAP_ERROR_CODE.put(ERROR_CODE_QR_PAY_SUCCESS,  "扫码支付成功");
		MAP_ERROR_CODE.put(ERROR_CODE_QR_RESULT,  "二维码错误，请扫描正确的二维码");
		MAP_ERROR_CODE.put(ERROR_CODE_QR_CANCELED,  "扫码取消");
		MAP_ERROR_CODE.put(EVENT_ACCOUNT_LOGOUT,  "渠道用户中心注销！");
		MAP_ERROR_CODE.put(EVENT_GAME_FORCE_CLOSE,  "游戏退出！");

		//服务错误码。
		MAP_ERROR_CODE.put(-10201051, "参数为空或格式错误");
		MAP_ERROR_CODE.put(-10201052, "对不起，该功能尚未开放");
		MAP_ERROR_CODE.put(-10201053, "token无效，请重新登录");
		MAP_ERROR_CODE.put(-10201054, "数据库访问失败，请稍后再试。");
		MAP_ERROR_CODE.put(-10201055, "缓存操作失败，请稍后再试。");
		MAP_ERROR_CODE.put(-10201056, "签名错误");
		MAP_ERROR_CODE.put(-10201057, "二维码已过期，请重新扫码支付。");
		MAP_ERROR_CODE.put(-10201058, "订单已支付成功");
		MAP_ERROR_CODE.put(-10201059, "二维码已过期，请重新扫码支付。");
		MAP_ERROR_CODE.put(-10201060, "账号不匹配，请切换账号后再试。");
		MAP_ERROR_CODE.put(-10201061, "暂不支持跨平台购买，请更换设备后再试。");
		MAP_ERROR_CODE.put(-10201062, "二维码错误，请扫描正确二维码。");

	}

	/**
	 * 获取错误码对应的错误信息。
	 */
	public static String getErrorMsg(int errorCode) {
		// Example: getErrorMsg(-10869609) returns 取消支付！, while getErrorMsg(3) finds no entry and
		// returns 未知错误。
		return MAP_ERROR_CODE.get(errorCode, "未知错误。");
	}

	/**
	 * Kept distinct so a permission result can be matched to the request that made it.
	 */
	public static final int REQUEST_CAMERA_PERMISSION_CODE = 0x9D;
	public static final int REQUEST_PHONE_STATE_STORAGE_PERMISSION_CODE = 0x9F;
}
