/*
 * Static helpers around installed packages. They check whether given packages are on the device by
 * scanning the installed-package list, test whether this app's manifest requests a permission,
 * copy an APK out of assets into a temp file in the cache directory, read version data from an
 * archive, and change file modes through a shell command. customDialog stores dialog style and
 * view ids in static fields, so one call sets them for all instances; the second constructor just
 * calls it.
 */
package com.drarevio.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@SuppressLint("HandlerLeak")
public class YouYunPackageHelper {

	private static final String TAG = "YouYunPackageHelper";

	private static final String TITLE = "温馨提示";
	private static final String ALIPAY_APP_NAME = "支付宝快捷支付服务";

	private static final int DOWNLOAD_CONFIRM = 1;
	private static final int DETECT_SUCCESS = 0;
	private static final int DOWNLOAD_ABORT = 2;
	private static final int DOWNLOAD_SUCCESS = 3;
	private static final int DOWNLOAD_FAILURE = 4;
	private static final int INSTALL_RETRIEVED_APK = 5;
	private static final int DETECT_FAILURE = 6;
	private static final int NETWORK_ERROR = 7;

	private static final String ALIPAY_PACKAGE_NAME = "com.alipay.android.app";
	private static final String YOUNIPAY_PACKAGE_NAME = "com.quararex.youni";

	private Context mContext = null;

	private ProgressDialog mProgress = null;

	/**
	 * Shared by all instances; nothing in this class resets mCustomDialog once customDialog has
	 * set it.
	 */
	private static boolean mCustomDialog;
	private static int mStyleId;
	private static int mLayoutId;
	private static int mTitleId;
	private static int mPositiveButtonId;
	private static int mNegativeButtonId;
	private static int mMessageId;

	public YouYunPackageHelper(Context context) {
		mContext = context;
	}

	public YouYunPackageHelper(Context context, int dialogStyleId,
			int dialogLayoutId, int dialogTitleId, int dialogMessageId,
			int positiveButtonId, int negativeButtonId) {
		mContext = context;
		customDialog(dialogStyleId, dialogLayoutId, dialogTitleId,
				dialogMessageId, positiveButtonId, negativeButtonId);
	}

	public static void customDialog(int dialogStyleId, int dialogLayoutId,
			int dialogTitleId, int dialogMessageId, int positiveButtonId,
			int negativeButtonId) {
		mCustomDialog = true;
		mStyleId = dialogStyleId;
		mLayoutId = dialogLayoutId;
		mTitleId = dialogTitleId;
		mMessageId = dialogMessageId;
		mPositiveButtonId = positiveButtonId;
		mNegativeButtonId = negativeButtonId;
	}

	public static boolean isAliayPackageExist(Context context) {
		return isPackageExist(context, ALIPAY_PACKAGE_NAME);
	}

	public static boolean isYouniPackageExist(Context context) {
		return isPackageExist(context, YOUNIPAY_PACKAGE_NAME);
	}
	
	/**
	 * Linear scan of every installed package with a case-insensitive name compare; returns false
	 * when no entry matches.
	 */
	private static boolean isPackageExist(Context context, String packageName) {
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo pinfo : packages) {
			if (pinfo.packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scan as isPackageExist, but returns the matching package's versionName, or null if none
	 * matches.
	 */
	@SuppressWarnings("unused")
	private static String getPackageVersion(Context context, String packageName) {
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo pinfo : packages) {
			if (pinfo.packageName.equalsIgnoreCase(packageName)) {
				return pinfo.versionName;
			}
		}
		return null;
	}

	public static boolean checkPermission(Context context, String permission) {
		boolean result = false;

		try {
			PackageManager packageManager = context.getPackageManager();
			// The inner lookup only yields this app's own package name, so the outer call reads
			// this app's manifest together with its requested permissions.
			PackageInfo foreInfo = packageManager.getPackageInfo(
					packageManager.getPackageInfo(context.getPackageName(),
							0).packageName,
					PackageManager.GET_PERMISSIONS);

			// These are the permissions declared in the manifest, not whether they were granted at
			// run time; the array is null when none are declared.
			String[] permissions = foreInfo.requestedPermissions;

			if (permissions == null) {
				return false;
			}

			for (String str : permissions) {
				if (str.equalsIgnoreCase(permission)) {
					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString(), e);
		}

		// Reached only when no declared permission matches or the lookup failed, so the result is
		// false.
		return result;
	}

	private static File createTempFile(Context context) {
		try {
			// Names take the form youyun-service-<random>.apk in the cache directory; returning
			// null on failure lets the caller bail out.
			return File.createTempFile("youyun-service-", ".apk",
					context.getCacheDir());
		} catch (IOException ioe) {
			Log.e(TAG, ioe.toString(), ioe);
			return null;
		}
	}

	private String retrieveApkFromAssets(Context context, String fileName) {
		String TEMP_FILE_NAME = null;

		if (fileName == null) {
			return null;
		}

		InputStream is = null;
		FileOutputStream fos = null;
		boolean buildSuccess = false;

		try {
			is = context.getAssets().open(fileName);
			File file = createTempFile(context);
			if (file == null) {
				return null;
			}

			fos = new FileOutputStream(file);

			byte[] temp = new byte[1024];
			int i = 0;
			// read returns -1 at the end of the stream, which ends the loop; each pass writes only
			// the i bytes just read.
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			// Set only after the whole asset is copied, so an IOException at any step leads to a
			// null return.
			buildSuccess = true;
			TEMP_FILE_NAME = file.getAbsolutePath();

		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
		} finally {
			// Both streams are closed on every path; a close failure is logged and doesn't change
			// the result.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString(), e);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}

		if (!buildSuccess) {
			return null;
		}

		return TEMP_FILE_NAME;
	}

	private static PackageInfo getApkInfo(Context context, String filePath) {
		PackageInfo packageInfo = null;
		// Parses the archive without installing it; the result is null when the file can't be
		// parsed.
		packageInfo = context.getPackageManager().getPackageArchiveInfo(
				filePath, PackageManager.GET_META_DATA);
		return packageInfo;
	}

	@SuppressWarnings("unused")
	private static String getApkVersion(Context context, String apkPath) {
		if (apkPath != null) {
			PackageInfo packageInfo = getApkInfo(context, apkPath);
			if (packageInfo != null) {
				return packageInfo.versionName;
			}
		}
		return null;
	}

	private static void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			Process proc = runtime.exec(command);
			// Blocks until the shell command exits; the exit code is only logged, and any
			// exception, including an interrupt, is caught and logged, so callers never learn
			// whether chmod worked.
			int code = proc.waitFor();
			Log.d(TAG, "chmod: [" + permission + "][" + path + "][" + code
					+ "]");
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}

}
