package com.ralbelio.gameplus.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.apache.log4j.Logger;

public class AutoUpgradeCallback implements UpgradeCallback {

	private Context myContext = null;
	private Logger myLog = null;
	private ProgressDialog md5CheckDialog;
	private ProgressDialog downloadDialog;
	private int nNetworkStatus = 0;
	private int nDownloadProgress = 0;
	/**
	 * Compared against the integer part of the printed package size. It defaults to 10 until a
	 * caller overrides it.
	 */
	private static int sm_nMobileDownloadThreshold = 10;
	/**
	 * Shared by all instances; null means no custom notifications.
	 */
	private static GApkUpdateCustomCallback sm_customCallback;

	protected static void setCustomCallback(GApkUpdateCustomCallback customCallbacks) {
		sm_customCallback = customCallbacks;
	}

	protected static void setMobileDownloadMaxValue(int cellularUpdateThreshold) {
		sm_nMobileDownloadThreshold = cellularUpdateThreshold;
	}

	public AutoUpgradeCallback(Context context, UpgradeUtility Upgrade, int networkStatus) {
		myContext = context;
		nNetworkStatus = networkStatus;
		// The dialogs are built only for an Activity context, on its UI thread. The download and
		// MD5 callbacks use them directly.
		if (null != myContext && myContext instanceof Activity) {
			((Activity) myContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					android.util.Log.i("constructor thread", String.valueOf(Thread.currentThread().getId()));
					md5CheckDialog = new ProgressDialog(myContext);
					md5CheckDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					downloadDialog = new ProgressDialog(myContext);
					downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				}
			});
		}
	}

	public Logger getLogger() {
		if (null == myLog) {
			myLog = Logger.getLogger(AutoUpgradeCallback.class);
		}
		return myLog;
	}

	@Override
	public void onUpgradeInfoResult(int errorCode, String message) {
		if (errorCode == 0) { // no need to update
			if (null != sm_customCallback) {
				sm_customCallback.onNotNeedUpate();
			}
		} else if (errorCode == 1) { // need to update
			// The URL is the text after the first colon. With no colon, indexOf gives -1, so the
			// whole message is used.
			final String strDownloadUrl = message.substring(message.indexOf(":") + 1);
			final int pakSize = (int) UpgradeUtility.m_pakSize;
			final String strPakSize = getPrintSize(pakSize);
			// Takes the digits before the dot, e.g. "5.0" gives 5; under 1 MB the printed size (in kB) has no dot and gives 0.
			final int nFinalSize = strPakSize.indexOf(".") < 0 ? 0 : (int) Long.parseLong(strPakSize.substring(0, strPakSize.indexOf(".")));
			getLogger().debug("onNeedUpate is :" + strDownloadUrl + "," + pakSize);

			// Status 1 always gets a plain confirm dialog. Status 3 (a mobile subtype not listed in
			// isNetworkAvailable) is handled as mobile data, like 2.
			if (nNetworkStatus == 1) {
				new AlertDialog.Builder(myContext)
						.setTitle("更新结果检测：")
						.setMessage("发现新版本，请点击确定更新。")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (null != sm_customCallback) {
									sm_customCallback.onNeedUpate(strDownloadUrl, nFinalSize);
								}
								UpgradeUtility.startUpdate(AutoUpgradeCallback.this);
							}
						})
						.setCancelable(false)
						.show();
			}
			if (nNetworkStatus == 2 || nNetworkStatus == 3) {
				// Status 2 warns only when the size reaches the threshold. Below it, the plain
				// confirm dialog is shown.
				if (nFinalSize >= sm_nMobileDownloadThreshold) {
					new AlertDialog.Builder(myContext)
							.setTitle("更新结果检测：")
							.setMessage("当前您处于移动网络，更新内容大于" + sm_nMobileDownloadThreshold+ "M,请确认处于WiFi环境下或点击下载")
							.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (null != sm_customCallback) {
										sm_customCallback.onNeedUpate(strDownloadUrl, nFinalSize);
									}
									UpgradeUtility.startUpdate(AutoUpgradeCallback.this);
								}
							})
							.setCancelable(false)
							.show();
				} else {
					new AlertDialog.Builder(myContext)
							.setTitle("更新结果检测：")
							.setMessage("发现新版本，请点击确定更新。")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (null != sm_customCallback) {
										sm_customCallback.onNeedUpate(strDownloadUrl, nFinalSize);
									}
									UpgradeUtility.startUpdate(AutoUpgradeCallback.this);
								}
							})
							.setCancelable(false)
							.show();
				}
			}
		} else { // error
			new AlertDialog.Builder(myContext)
					.setTitle("执行更新操作出错")
					.setMessage("错误类型：[" + errorCode + "],错误消息[" + message + "]")
					.setCancelable(false)
					.setPositiveButton("重试", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Retry restarts the whole check with the stored area id, then reports
							// the original error.
							UpgradeUtility.getInstance().GApkUpdate(myContext, UpgradeUtility.m_areaID);
							if (null != sm_customCallback) {
								sm_customCallback.onUpdateError(errorCode, message);
							}
						}
					})
					.setCancelable(false)
					.show();
		}
	}

	/**
	 * Reduces bytes by 1024 per step. For example, 5242880 bytes gives 5120, then 5, then "5.0".
	 * 2048 MB gives 204800, then "2048.0", so the result past 1 MB is always in megabytes.
	 */
	private static String getPrintSize(int size) {
		if (size < 1024) {
			return String.valueOf(size);
		} else {
			size = size / 1024;
		}
		if (size < 1024) {
			return String.valueOf(size);
		} else {
			size = size / 1024;
		}
		size = size * 100;
		return size / 100 + "." + size % 100;
	}

	/* Download callback */
	public void onDownloadStart() {
		getLogger().debug("onDownloadStart");

		// Resets progress so the monotonic check below starts from zero.
		nDownloadProgress = 0;
		downloadDialog.setCancelable(false);
		downloadDialog.setMax(100);
		downloadDialog.setProgress(0);
		downloadDialog.setTitle("正在更新，请稍等");
		downloadDialog.show();
	}

	public void onDownloadChange(long download, long total) {
		getLogger().debug("onDownloadChange，progress[" + download + "],total[" + total + "]");

		// Percent done, e.g. 512 of 2048 gives 25.
		int nTemp = (int) ((float) download / (float) total * 100);
		// Progress only moves forward, so a smaller report is ignored.
		if (nTemp >= nDownloadProgress) {
			nDownloadProgress = nTemp;
			downloadDialog.setProgress(nDownloadProgress);
		}
	}

	public void onDownloadFinish(boolean success, String message) {
		getLogger().error("onDownloadFinish，success[" + success + "],message[" + message + "]");

		if (success != true) {
			new AlertDialog.Builder(myContext)
					.setTitle("文件下载出错")
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("重试", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UpgradeUtility.getInstance().GApkUpdate(myContext, UpgradeUtility.m_areaID);
						}
					})
					.setCancelable(false)
					.show();
		} else {
			nDownloadProgress = 100;
			downloadDialog.setProgress(nDownloadProgress);
		}
		// Dismissed on both success and failure; on failure the retry dialog stays.
		downloadDialog.dismiss();
	}

	public void onDownloadCancel() {
		getLogger().error("onDownloadCancel");
		downloadDialog.dismiss();
		nDownloadProgress = 0;
	}

	/* MD5 callback */
	public void onMD5CheckStart() {
		getLogger().debug("onMD5CheckStart");

		md5CheckDialog.setTitle("MD5文件校验中");
		md5CheckDialog.setMessage("正在检查已经下载完成的文件，请稍等！");
		md5CheckDialog.show();
	}

	public void onMD5CheckFinish(boolean success, String message) {
		getLogger().error("onMD5CheckFinish，success[" + success + "],message[" + message + "]");

		// Dismissed before any error dialog appears.
		md5CheckDialog.dismiss();
		if (success != true) {
			new AlertDialog.Builder(myContext)
					.setTitle("文件验证出错")
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("重试", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UpgradeUtility.getInstance().GApkUpdate(myContext, UpgradeUtility.m_areaID);
						}
					})
					.setCancelable(false)
					.show();
		}
	}

	/* error callback */
	public void onError(String message) {
		getLogger().error("onError，message[" + message + "]");

		new AlertDialog.Builder(myContext)
				.setTitle("文件验证出错")
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("重试", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UpgradeUtility.getInstance().GApkUpdate(myContext, UpgradeUtility.m_areaID);
					}
				})
				.setCancelable(false)
				.show();
	}

	public void onResetDownload(String message) {
		getLogger().error("onResetDownload，message[" + message + "]");
	}

}
