/*
 * Reads and writes agreement data kept in shared preferences under fixed keys; each getter returns
 * an empty string when its key has never been set.
 */
package com.galmera.gameplus.impl;

import android.content.Context;

import com.galmera.gameplus.utils.SharedPreferencesUtil;

public class AgreementUtilNew {
	private static final String TAG = "AgreementUtilNew";
	
	public static String getAgreementService(Context context){
	    String ret = SharedPreferencesUtil.getSharedPreferencesValue(context, "KEY_AGREEMENT_FIRST_CONTENT", "");
		return ret;
	}

	public static String getAgreementPrivacy(Context context){
	    String ret = SharedPreferencesUtil.getSharedPreferencesValue(context, "KEY_AGREEMENT_SECOND_CONTENT", "");
		return ret;
	}

	public static String getAgreementPrivacyUrl(Context context){
	    String ret = SharedPreferencesUtil.getSharedPreferencesValue(context, "KEY_AGREEMENT_PRIVACY_URL", "");
		return ret;
	}

	public static String getAgreementServiceUrl(Context context){
	    String ret = SharedPreferencesUtil.getSharedPreferencesValue(context, "KEY_AGREEMENT_SERVICE_URL", "");
		return ret;
	}

	/**
	 * Stores the version under "KEY_AGREEMENT_VERSION_NEW", a key separate from the
	 * "agreement_version" used by AgreementUtil, and writes only the two URLs besides it; the two
	 * content keys read above are not written here.
	 */
	public static void updateAgreementVersion(Context context, String version, String serviceUrl, String privacyUrl) {
	    SharedPreferencesUtil.setSharedPreferences(context, "KEY_AGREEMENT_VERSION_NEW", version);
	    SharedPreferencesUtil.setSharedPreferences(context, "KEY_AGREEMENT_SERVICE_URL", serviceUrl);
	    SharedPreferencesUtil.setSharedPreferences(context, "KEY_AGREEMENT_PRIVACY_URL", privacyUrl);
    }
}
