/*
 * Extends Unity's player activity so that a downloaded native-library patch is prepared before the
 * Unity player starts. In onCreate, DeleteOldSoFile first wipes the SoData folder when the
 * installed versionCode is newer than the one recorded in ResVersion.bytes. CheckSoUpdate then
 * points the patch interfaces at that folder and loads SoZip.zip from it. After super.onCreate,
 * the GHome, GShare and GPush helpers are initialised. Lifecycle, activity-result and
 * permission-result callbacks are forwarded to these helpers, and onStart, onRestart and onDestroy
 * also notify a Unity object.
 */
package com.belvatro.extendunity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ralbelio.gameplus.upgrade.GApkUpdateU3dWrap;
import com.ralbelio.il2cpphotupdate.GIL2CppHotUpdateInterface;
import com.ralbelio.soupdate.GUpdateSoInterface;
import com.velrizo.google.gpush.GPush;
import com.velrizo.google.gshare.GShare;
import com.velrizo.gshare.GShareInterface;
import com.velrizo.sdk.GHome;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class ExtendUnityPlayerActivity extends UnityPlayerActivity {
	/**
	 * Name of the Unity scene object that receives the onStart, onRestart and onDestroy messages
	 * through UnitySendMessage.
	 */
	private static final String UnityObjectName = "AndroidLifeCycle";



	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("SoUpdateLog", "OnCreate");

		GetPermission();

    	// Must run before CheckSoUpdate, so that a patch left by an older install is removed
    	// before loadPatchDirSo can load it.
    	DeleteOldSoFile(this);

		CheckSoUpdate();

		// The patch and metadata paths are set before super.onCreate creates the Unity player.
		super.onCreate(savedInstanceState);
		GHome.getInstance().onCreate(this);

		GShare.init(this);

		GPush.init(this, "YOUR_GPUSH_APP_ID");
	}

	private void CheckSoUpdate()
	{
		// SoData, under the app's external files root, holds both the patch zip and
		// local_version.dat.
		String externalFileDir = this.getExternalFilesDir("").toString();
    	String dirPath = externalFileDir + "/SoData";
    	String zipPath = dirPath + "/SoZip.zip";

		Log.i("SoUpdateLog", "检查SO更新");

    	// An IOException from either call is only printed, and loadPatchDirSo still runs
    	// afterwards.
    	try {
			GUpdateSoInterface.setPatchVerPath(dirPath + "/local_version.dat");
			GUpdateSoInterface.setAPKVersionBuf("local_version=1.0.0.0");
    	}
		catch (IOException e) {
			e.printStackTrace();
		}
		GUpdateSoInterface.loadPatchDirSo(this, zipPath);
		GIL2CppHotUpdateInterface.SetGlobalMetaDataPatchDirEx(dirPath);
	}

	/**
	 * Reads the version from the second line of ResVersion.bytes, taking the text after the first
	 * '='. For example, if the line is "v=12" and the installed versionCode is 13, then 13 > 12
	 * and SoData is deleted. If the file is missing, curVersionCode stays 0, so any positive
	 * versionCode deletes the folder. If the package lookup fails, packageVersionCode stays 0 and
	 * the folder is kept.
	 */
	private void DeleteOldSoFile(Context context) {
    	PackageManager pm = context.getPackageManager();
    	String externalFileDir = context.getExternalFilesDir("").toString();
    	String versionPath = externalFileDir + "/ResVersion.bytes";
    	String dirPath = externalFileDir + "/SoData";
    	List<String> lines = new ArrayList<String>();
		int curVersionCode = 0;
		int packageVersionCode = 0;
		try{
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			packageVersionCode = packageInfo.versionCode;
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
    	try {
    		Scanner scan = new Scanner(new FileReader(versionPath));
			while(scan.hasNextLine()) {
				lines.add(scan.nextLine());
			}
			scan.close();
			// With fewer than two lines, or no '=' on the second line, curVersionCode stays 0.
			if (lines.size() > 1)
			{
				String r_versin_str = lines.get(1);
				String[] str = r_versin_str.split("=");
				if (str.length > 1)
					curVersionCode = Integer.parseInt(str[1]);
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (packageVersionCode > curVersionCode) {
			DeleteDir(new File(dirPath));
		}
	}

	/**
	 * Deletes depth-first, so each directory is already empty when its own delete runs. It returns
	 * false only for a null or missing dir, and true otherwise without checking the individual
	 * deletes.
	 */
	private Boolean DeleteDir(File dir) {
		if (dir == null || !dir.exists()) {
            return false;
        }
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                DeleteDir(file);
            } else {
                file.delete();
            }
        }
        dir.delete();
        return true;
    }



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every helper receives every result, whatever the requestCode, in this fixed order after
		// the base class.
		super.onActivityResult(requestCode, resultCode, data);

		GShare.onActivityResult(requestCode, resultCode, data);
		GShareInterface.onActivityResult(requestCode, resultCode, data);
		GApkUpdateU3dWrap.onActivityResult(this, requestCode, resultCode, data);
		GHome.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GShareInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GHome.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GHome.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GHome.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GHome.getInstance().onStop(this);
	}

    @Override
	protected void onStart() {
		super.onStart();
		GHome.getInstance().onStart(this);
		// Only onStart, onRestart and onDestroy notify Unity, each passing its event name and an
		// empty parameter; onResume, onPause and onStop go only to GHome.
		UnityPlayer.UnitySendMessage(UnityObjectName, "onStart", "");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GHome.getInstance().onRestart(this);
		UnityPlayer.UnitySendMessage(UnityObjectName, "onRestart", "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GHome.getInstance().onDestroy(this);
		UnityPlayer.UnitySendMessage(UnityObjectName, "onDestroy", "");
	}

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Unity reads "param" from getIntent().
		setIntent(intent);
		// 获取传递的参数
		intent.getStringExtra("param");
		// GHome receives the intent after setIntent has stored it as the activity's current
		// intent.
		GHome.getInstance().onNewIntent(this, intent);
	}

	private void GetPermission(){
	}
}
