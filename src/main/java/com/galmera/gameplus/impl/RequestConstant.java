/*
 * Builds the server endpoint URLs the SDK calls by appending fixed paths to Config.DOMAIN, or to
 * Config.DOMAIN_AGREEMENT for the agreement endpoints. Most methods take no arguments and return a
 * bare path; the few that take values put them into a query string. Each URL is assembled when its
 * method is called.
 */
package com.galmera.gameplus.impl;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.log.Log;

public class RequestConstant {

	private static final String TAG = "RequestConstant";

	//获取验证码
	public static final String getRequestSmsCodeUrl(){
		// Endpoints fall into groups by path prefix: /v1/basic for shared services, /v1/account
		// for login and account actions, and /v1/pay and /v1/gchannel/pay for payments.
		return Config.DOMAIN + "/v1/basic/smssend";
	}
	
	public static final String getRequestRegisterSmsCodeUrl(){
		return Config.DOMAIN + "/v1/account/sendcaptcha";
	}

	public static final String smsLogin() {
		return Config.DOMAIN + "/v1/account/smsLogin";
	}

	public static final String smsAuth() {
		return Config.DOMAIN + "/v1/account/smsAuth";
	}

	public static final String smallAccountLogin() {
		return Config.DOMAIN + "/v1/account/extendAccLogin";
	}

	public static final String querySmallAccount() {
		return Config.DOMAIN + "/v1/account/queryExtendAcc";
	}

	public static final String modifyExtendAcc() {
		return Config.DOMAIN + "/v1/account/modifyExtendAcc";
	}
	
	public static final String getLoginUrl() {
		return Config.DOMAIN + "/v1/account/login";
	}
	
	public static final String getAuthUrl() {
		return Config.DOMAIN + "/v1/account/pwdAuth";
	}
	
	public static final String getThirdAccountBindPhoneUrl(){
		return Config.DOMAIN + "/v1/account/thirdAccountBindPhone";
	}

	public static final String getThirdAccountChangePhoneUrl(){
		return Config.DOMAIN + "/v1/account/thirdAccountChangePhone";
	}

	public static final String getThirdRealInfoBindPhone(){
		return Config.DOMAIN + "/v1/account/thirdRealInfoBindPhone";
	}

	public static final String getThirdAccountTicketLogin(){
		return Config.DOMAIN + "/v1/account/thirdAccountTicketLogin";
	}
	
	
	public static final String getDaoyuAuthLoginUrl(){
		return Config.DOMAIN + "/v1/account/daoyuAuthLogin";
	}
	
	public static final String getAutoLoginUrl() {
		return Config.DOMAIN + "/v1/account/loginauto";
	}
	
	/**
	 * This path ends in picCheckSmsSend2, which is a different endpoint from the plain smssend
	 * returned by getRequestSmsCodeUrl.
	 */
	public static final String getCheckCodeSendSmsUrl(){
		return Config.DOMAIN + "/v1/basic/picCheckSmsSend2";
	}
	
	public static final String getCheckCodeLoginUrl(){
		return Config.DOMAIN + "/v1/account/checkCodeLogin";
	}
	
	public static final String getCheckCodeAuthUrl(){
		return Config.DOMAIN + "/v1/account/checkCodeAuth";
	}
	
	public static final String getGuestLoginUrl() {
		return Config.DOMAIN + "/v1/account/guestLogin";
	}
	public static final String getGuestUpgradeUrl(){
		return Config.DOMAIN + "/v1/account/guestUpgradeLogin";
	}
	
	public static final String getResetPasswordUrl() {
		return Config.DOMAIN + "/v1/account/resetpasswdlogin";
	}
	
	public static final String getFillRealInfoUrl() {
		return Config.DOMAIN + "/v1/account/fillRealInfo";
	}
	
	public static final String getActiveUrl() {
		return Config.DOMAIN + "/v1/account/active";
	}
	
	public static final String getLogoutUrl() {
		return Config.DOMAIN + "/v1/account/logout";
	}
	
	/**
	 * getticket2 sits under /v1/open, the only endpoint in this class with that prefix.
	 */
	public static final String getTicketUrl() {
		return Config.DOMAIN + "/v1/open/getticket2";
	}
	
	public static final String getErrorCodeUrl() {
		return Config.DOMAIN + "/v1/basic/getcode";
	}
	
	public static final String getActivateCheckUrl() {
		return Config.DOMAIN + "/v1/account/activation";
	}
	public static final String getPublickeyUrl(){
		return Config.DOMAIN + "/v1/basic/publickey";
	}
	
	public static final String getHandShakeUrl(){
		return Config.DOMAIN + "/v1/basic/handshake";
	}
	
	public static final String getCheckTokenUrl(){
		return Config.DOMAIN + "/v1/basic/checktoken";
	}
	
	/**
	 * This is the only endpoint here under /v1/ioschannel.
	 */
	public static final String getQueryChannelInfoUrl(){
		return Config.DOMAIN + "/v1/ioschannel/queryChannelInfo";
	}

	/**
	 * The version is appended without EncoderUtil.encode, unlike in getAppConfigurationUrl; for
	 * example, "1.0.2" gives .../v1/basic/getPackageUrl?gameVersion=1.0.2.
	 */
	public static final String getGameUpdateUrl(String gameVersion){
		return Config.DOMAIN + "/v1/basic/getPackageUrl?gameVersion=" + gameVersion;
	}

	public static final String getAreaConfigurationUrl() {
		return Config.DOMAIN + "/v1/basic/getAreaList";
	}

	public static final String getAppInitConfigurationUrl() {
		return Config.DOMAIN + "/v1/account/initialize";
	}

	public static final String getProductConfigurationUrl(){
		return Config.DOMAIN + "/v1/basic/getProductList";
	}

	public static final String getLoginAreaUrl() {
		return Config.DOMAIN + "/v1/basic/loginarea";
	}

	/**
	 * Order status and purchase use the /v1/gchannel/pay prefix, while getPayResultUrl below uses
	 * /v1/pay, so the two sets are separate endpoints.
	 */
	public static final String getPayResultUrlForOrderId() {
		return Config.DOMAIN + "/v1/gchannel/pay/orderstatus";
	}

	public static final String getPurchaseInfo() {
		return Config.DOMAIN + "/v1/gchannel/pay/purchase";
	}
	
	public static final String getReportRoleUrl(){
		return Config.DOMAIN + "/v1/account/reportRole";
	}

	public static final String getSetPasswordUrl(){
		return Config.DOMAIN + "/v1/account/setAccPassword";
	}

	public static final String getRegisterUrl(){
		return Config.DOMAIN + "/v1/account/register";
	}

	public static final String getIsRegisterUrl(){
		return Config.DOMAIN + "/v1/account/status";
	}

	public static final String getPayParams(){
		return Config.DOMAIN + "/v1/pay/params";
	}

	public static final String getPayWeb(){
		return Config.DOMAIN + "/v1/pay/entrance";
	}

	public static final String getExceptionReportUrl(){
		return Config.DOMAIN + "/v1/basic/game/error";
	}

	public static final String getCountryCodesUrl(){
		return Config.DOMAIN + "/v1/basic/countrycode";
	}
	
	public static final String getAdInfo(){
		return Config.DOMAIN + "/v1/basic/getadinfo";
	}


	public static final String getPayResultUrl() {
		return Config.DOMAIN + "/v1/pay/status";
	}
	
	/**
	 * This overload shares its path with the one above and adds the token as a raw query
	 * parameter; for example, token "abc" gives .../v1/pay/status?token=abc.
	 */
	public static final String getPayResultUrl(String token) {
		return Config.DOMAIN + "/v1/pay/status?token="+token;
	}

	private static final String getOrderUrl(String cipher, String sign){
		Log.debug(TAG, Config.DOMAIN + "/v1/gchannel/third/pay/alisimple/order?cipher=" + EncoderUtil.encode(cipher) + "&token=***&sign="+sign);
		return Config.DOMAIN + "/v1/gchannel/third/pay/alisimple/order?cipher=" + EncoderUtil.encode(cipher) + "&token="+Config.TOKEN+"&sign="+sign;
	}

	/**
	 * Each of the three values goes through EncoderUtil.encode before it is joined into the query,
	 * in the fixed order cipher, channelCode, codeVersion.
	 */
	public static final String getAppConfigurationUrl(String cipher, String channelCode, String codeVersion){
		return Config.DOMAIN + "/v1/gchannel/basic/getGameChannelClientCfg?cipher=" + EncoderUtil.encode(cipher)
				+ "&channelCode=" + EncoderUtil.encode(channelCode)+ "&codeVersion=" + EncoderUtil.encode(codeVersion);
	}

	public static String getLimitDataUrl(){
		return  Config.DOMAIN + "/v1/account/innerUserCount";
	}

	/**
	 * The agreement endpoints use Config.DOMAIN_AGREEMENT instead of Config.DOMAIN and have no /v1
	 * prefix, so they can point at a different host.
	 */
	public static String getAgreementUrl(){
		return Config.DOMAIN_AGREEMENT + "/agreement/user";
	}

	public static String getAgreementContent(){
		return Config.DOMAIN_AGREEMENT + "/agreement/content";
	}
	public static String getAgreementAll(){
		return Config.DOMAIN_AGREEMENT + "/agreement/all";
	}

	/**
	 * This is the only endpoint here under /v1/gqrcode.
	 */
	public static String getReportCancelScanLogin(){
		return Config.DOMAIN + "/v1/gqrcode/cancelQRCode";
	}
	
	/**
	 * These are the account-deletion endpoints; their path strings are used exactly as written,
	 * including the spelling comfirmAcctDeletion below.
	 */
	public static String getAcctDeletionInitialize(){
		return Config.DOMAIN + "/v1/account/acctDeletionInitialize";
	}
	
	public static String getDeleAcctCheckReal(){
		return Config.DOMAIN + "/v1/account/checkRealInfo4AcctDeletion";
	}
	
	public static String getCheckSmsCodeAcctDele(){
		return Config.DOMAIN + "/v1/account/checkSmsCode4AcctDeletion";
	}
	
	public static String getConfirmAcctDele(){
		return Config.DOMAIN + "/v1/account/comfirmAcctDeletion";
	}
	
}
