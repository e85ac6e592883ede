/*
 * Provides a static entry point that forwards each call unchanged to UpgradeUtility, or for the UI
 * flow to ApkUpdateByVerCtrlWithUIInterface, and adds no logic or state of its own. Callers set
 * the main activity and check for updates before starting an update through the same callback.
 */
package com.ralbelio.gameplus.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class GApkUpdateInterface extends UtilityBase {
	public static void updateWithUI(Context context, String json, int verCtrlCheckOption)
	{
        ApkUpdateByVerCtrlWithUIInterface.GApkUpdateByVerCtrlWithUI(context, json, verCtrlCheckOption); // 弹框形式
	}

	public static void setMainActivity(Activity activity) {
		UpgradeUtility.setMainActivity(activity);
	}

	public static int checkNetworkStatus(Context context, boolean bNotify) {
		return (UpgradeUtility.checkNetworkStatus(context, bNotify));
	}

	public static void setForegroundNotificationIcon(String iconName) {
		UpgradeUtility.setForegroundNotificationIcon(iconName);
	}

	/**
	 * Checking for updates is done by initializing the update environment with the given timeout,
	 * area and callback; it does not start a download.
	 */
	public static void checkForUpdates(Context context, int nTimeout, String strAreaId, UpgradeCallback callback) {
		UpgradeUtility.initVerCtrlUpdateEnv(context, nTimeout, strAreaId, callback);// 初始化数据
	}

	public static void startUpdate(UpgradeCallback callback) {
		UpgradeUtility.startUpdate(callback);
	}

	public static void stopUpdate() {
		UpgradeUtility.stopUpdate();
	}
	
	public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data)
	{
		UpgradeUtility.onActivityResult(context, requestCode, resultCode, data);
	}
}
