package com.ralbelio.gameplus.upgrade;

/** Steps of an upgrade run: the check result, the download, the MD5 check and errors. */
public interface UpgradeCallback {
	void onUpgradeInfoResult(int code, String msg);

	void onDownloadStart();

	void onDownloadChange(long download, long total);

	void onDownloadFinish(boolean success, String msg);

	void onDownloadCancel();

	void onMD5CheckStart();

	void onMD5CheckFinish(boolean success, String msg);

	void onError(String msg);
}
