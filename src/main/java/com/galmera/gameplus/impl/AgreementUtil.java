/*
 * Keeps a locally stored agreement page in step with a dotted version string saved in shared
 * preferences under "agreement_version", and shows that page in a WebView. isAgreementNeedUpdate
 * compares a given version with the saved one. updateAgreement downloads the newest file through
 * ServerApi and, on success, puts it in place of the current file and saves the version.
 * invokeWebView shows the saved file if it exists, otherwise a bundled asset, and sends download
 * links out to other apps.
 */
package com.galmera.gameplus.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.FileUtil;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.Util;
import com.galmera.gameplus.utils.log.Log;

import java.io.IOException;
import java.util.Map;

public class AgreementUtil {
	private static final String TAG = "AgreementUtil";
	/**
	 * Compares part by part as integers: with saved "1.2.9" and version "1.3", the first parts
	 * match and 3 > 2 gives true. A missing saved version also gives true, and a part that is not
	 * a number throws NumberFormatException.
	 */
	public static boolean isAgreementNeedUpdate(Activity activity, String version){
		String agreementVersion = SharedPreferencesUtil.getSharedPreferencesValue(activity, "agreement_version", "");
		if(agreementVersion.length()==0)
			return true;
		String[] versionArray = version.split("\\.");
		int versionLen = versionArray.length;
		String[] oldVersionArray = agreementVersion.split("\\.");
		int oldVersionLen = oldVersionArray.length;
		for(int i=0; i<Math.min(versionLen, oldVersionLen); i++){
			if(Integer.parseInt(versionArray[i])==Integer.parseInt(oldVersionArray[i]))
				continue;
			else if(Integer.parseInt(versionArray[i])>Integer.parseInt(oldVersionArray[i]))	// 大于旧版本，则更新协议
				return true;
			else
				return false;
		}
		return false;
	}
	
	public static void updateAgreement(final Activity ctx, final String version){
		// The version is saved only when the callback reports code 0, so a failed download leaves
		// the old file and old version in place, and the next check still asks for an update.
		ServerApi.updateAgreement(ctx, ctx, Config.agreement_newest_filename, new HttpCallback() {
			@Override
			public void callback(int code, String error, Map<?, ?> map) {
				Log.debug(TAG, "updateAgreement callback code = "+code);
				if(code==0){
					// 删除旧文件，并把新文件重命名
					FileUtil.deleteFile(ctx.getFileStreamPath(Config.agreement_filename));
					FileUtil.renameFile(ctx.getFileStreamPath(Config.agreement_newest_filename), 
						ctx.getFileStreamPath(Config.agreement_filename));
					SharedPreferencesUtil.setSharedPreferences(ctx, "agreement_version", version);
				}
			}
		});
	}
	
	public static void invokeWebView(final Activity myact, WebView webview){
		String path = myact.getFileStreamPath(Config.agreement_filename).getAbsolutePath();
		if(Util.isExistDataCache(myact, Config.agreement_filename)){
			String data;
			try {
				data = FileUtil.readFileAsString(path, "UTF-8");
				// The file's own path is the base URL, so relative links in the saved page resolve
				// next to it; a read failure is only printed and leaves the WebView unchanged.
				webview.loadDataWithBaseURL("file:///"+path, data, "text/html", "UTF-8", null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
			webview.loadUrl("file:///android_asset/agreement.html");
		// Download links are not fetched by the WebView; each URL is handed to a view intent,
		// preferring an app market.
		webview.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, 
		             String userAgent,
		             String contentDisposition,
		             String mimetype,
		             long contentLength) {
			    Intent intent = new Intent(Intent.ACTION_VIEW);  
			    intent.addCategory(Intent.CATEGORY_APP_MARKET);  
			    intent.setData(Uri.parse(url));  
			    try {
			    	myact.startActivity(intent); 
			    } catch (ActivityNotFoundException e) {
			    	intent.removeCategory(Intent.CATEGORY_APP_MARKET);
			    	myact.startActivity(intent);
			    }
			}
		
		});
	}
}
