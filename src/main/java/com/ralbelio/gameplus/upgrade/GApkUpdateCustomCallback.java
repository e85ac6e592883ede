package com.ralbelio.gameplus.upgrade;

/** Notifications of the upgrade flow with UI (the game may implement it, e.g. as a Unity proxy). */
public interface GApkUpdateCustomCallback {
	void onNotNeedUpate();

	void onNeedUpate(String url, int sizeMB);

	void onUpdateError(int code, String msg);
}
