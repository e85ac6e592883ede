package com.ralbelio.gameplus.upgrade;

import android.content.Context;

public class ApkUpdateByVerCtrlWithUIInterface extends UtilityBase {
	public ApkUpdateByVerCtrlWithUIInterface() {
	}

	/**
	 * Stores the threshold statically before the check starts, so it stays for later calls too.
	 */
	public static void GApkUpdateByVerCtrlWithUI(Context context, String area_id, int cellularUpdateThreshold) {
		AutoUpgradeCallback.setMobileDownloadMaxValue(cellularUpdateThreshold);
		UpgradeUtility.getInstance().GApkUpdate(context, area_id);
	}

	/**
	 * The callback is static, so one setting applies to every upgrade run.
	 */
	public static void setUpgradeByVerCtrlCustomCallback(GApkUpdateCustomCallback callback) {
		AutoUpgradeCallback.setCustomCallback(callback);
	}
}
