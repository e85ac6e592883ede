package com.ralbelio.gameplus.upgrade;

import android.content.Context;

public class ApkUpdateWithUIInterface extends UtilityBase {

	public ApkUpdateWithUIInterface() {
	}

	/**
	 * The threshold is stored statically and outlives this call.
	 */
	public static void GApkUpdateWithUI(Context context, String area_id, int cellularUpdateThreshold) {
		AutoUpgradeCallback.setMobileDownloadMaxValue(cellularUpdateThreshold);
		UpgradeUtility.getInstance().GApkUpdate(context, area_id);
	}

	/**
	 * Though an instance method, it sets the shared static callback.
	 */
	public void setUpgradeCustomCallback(GApkUpdateCustomCallback callback) {
		AutoUpgradeCallback.setCustomCallback(callback);
	}
}
