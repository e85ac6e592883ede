/*
 * Provides a Unity player activity whose static methods are called from Unity scripts and
 * forwarded to a shared UpgradeUtility instance or to GApkUpdateInterface. The asynchronous entry
 * points initialize the shared callback once with the first string they receive, then post the
 * work to the UI thread of UnityPlayer.currentActivity. The remaining calls run on the caller's
 * thread. Results reach Unity through the shared callback, so every entry point after the first
 * reuses the name given on that first call.
 */
package com.ralbelio.gameplus.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class GApkUpdateU3dWrap extends UnityPlayerActivity {

	public static final String SDK_VERSION = "3.9.1.0";
    private static String TAG= "U3DWRAP";
	/**
	 * One instance serves every instance-method call made from Unity, so settings such as the game
	 * and channel IDs persist across calls.
	 */
	private static UpgradeUtility s_updateUtil = new UpgradeUtility();// 新建对象
	private static GApkUpdateU3dCallback s_callback = new GApkUpdateU3dCallback();
	
	/**
	 * Once true, the string passed to later entry points is ignored for callback setup.
	 */
	private static boolean bCallbackInit = false;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
  
    }
   /**
    * Any exception from UpgradeUtility.InitUpdateConfig reaches the Unity caller.
    */
   public static void InitUpdateConfig(String strJsonPara) throws Exception
   {
      Log.v(TAG, "call InitUpdateConfig");
      UpgradeUtility.InitUpdateConfig(strJsonPara);
   }

    public static void SetGameId(String strGameId)
    {
        Log.v(TAG, "call SetGameId");
        s_updateUtil.SetGameId(strGameId);
    }

    public static void SetChannelId(String strChannelId)
    {
        Log.v(TAG, "call SetChannelId");
        s_updateUtil.SetChannelId(strChannelId);
    }

    public static void SetDataSubmitUrl(String strDataSubmitUrl)
    {
        Log.v(TAG, "call SetDataSubmitUrl");
        s_updateUtil.SetDataSubmitUrl(strDataSubmitUrl);
    }

    public static void SetVerCtrlUrl(String strVerCtrlUrl)
    {
        Log.v(TAG, "call SetVerCtrlUrl");
        s_updateUtil.SetVerCtrlUrl(strVerCtrlUrl);
    }

	/**
	 * Runs on the calling thread with the notify flag off.
	 */
	public static int checkNetworkStatus() {
		Log.v(TAG, "call checkNetworkStatus,in["+UnityPlayer.currentActivity+"]");
		int nRes = s_updateUtil.checkNetworkStatus(UnityPlayer.currentActivity, false);
		Log.v(TAG, "end call checkNetworkStatus,Result["+nRes+"]");
		return nRes;
	}

    /**
     * Uses a timeout of 3000, passed on to InitUpgrade as given.
     */
    public static int InitUpgrade(String strAreaId)
    {
        return InitUpgradeEx(3000, strAreaId);
    }

    public static int InitUpgradeEx(int nTimeout, String strAreaId)
    {
        Log.v(TAG, "call v2 InitUpgrade");
        int nRes = s_updateUtil.InitUpgrade(UnityPlayer.currentActivity, nTimeout, strAreaId);
        Log.v(TAG, "end call v2 InitUpgrade,Result["+nRes+"]");
        return nRes;
    }

    public static int InitUpgrade()
    {
        return InitUpgradeEx(3000);
    }
    public static int InitUpgradeEx(int nTimeout)
    {
        Log.v(TAG, "call v1 InitUpgrade");
        int nRes = s_updateUtil.InitUpgrade(UnityPlayer.currentActivity, nTimeout);
        Log.v(TAG, "end call v1 InitUpgrade,Result["+nRes+"]");
        return nRes;
    }

    /**
     * The UI-thread post returns at once, so the result arrives later through the callback.
     */
    public static void InitUpgradeAsync(String gameobject)
    {
        Log.v(TAG, "call v1 InitUpgradeAsync");
        if(!bCallbackInit)
        {
            s_callback.Init(gameobject);
            bCallbackInit = true;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                s_updateUtil.InitUpgradeAsync(UnityPlayer.currentActivity, s_callback);
            }
        });
        Log.v(TAG, "end call v1 InitUpgradeAsync");
    }

    /**
     * Unlike the single-argument form, this one goes straight to initVerCtrlUpdateEnv with the
     * given timeout and area.
     */
    public static void InitUpgradeAsync(String gameobject, final int f_nTimeout, final String f_strAreaId)
    {
        Log.v(TAG, "call v2 InitUpgradeAsync");
        if(!bCallbackInit)
        {
            s_callback.Init(gameobject);
            bCallbackInit = true;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                UpgradeUtility.initVerCtrlUpdateEnv(UnityPlayer.currentActivity, f_nTimeout, f_strAreaId, s_callback);
            }
        });
        Log.v(TAG, "end call v2 InitUpgradeAsync");
    }

    /**
     * If the callback is not yet set up, the JSON parameter itself is used as its init argument.
     * The main activity is set on the UI thread right before the update starts.
     */
    public static void startUpdate(String strJsonParam)
	{
		Log.v(TAG, "call startUpdate,in["+strJsonParam+"]");
		if(!bCallbackInit){
			Log.v(TAG, "call startUpdate,not init,start init["+strJsonParam+"]");
			s_callback.Init(strJsonParam);
			bCallbackInit = true;
			Log.v(TAG, "init["+strJsonParam+"] OK");
		}

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.v(TAG, "call s_updateUtil.startUpdate");
				GApkUpdateInterface.setMainActivity(UnityPlayer.currentActivity);
				s_updateUtil.startUpdate(s_callback);
				Log.v(TAG, "end call s_updateUtil.startUpdate");
			}
		});
		Log.v(TAG, "end call startUpdate");
	}

	public static void stopUpdate()
	{
		Log.v(TAG, "call stopUpdate");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				s_updateUtil.stopUpdate();
			}
		});
		Log.v(TAG, "end call stopUpdate");
	}
	
	/**
	 * Same as the three-argument InitUpgradeAsync but goes through GApkUpdateInterface and sets
	 * the main activity first; its log text reuses that method's name.
	 */
	public static void CheckForUpdates(String gameobject, final int f_nTimeout, final String f_strAreaId)
    {
        Log.v(TAG, "call v2 InitUpgradeAsync");
        if(!bCallbackInit)
        {
            s_callback.Init(gameobject);
            bCallbackInit = true;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
               	GApkUpdateInterface.setMainActivity(UnityPlayer.currentActivity);
	            GApkUpdateInterface.checkForUpdates(UnityPlayer.currentActivity, f_nTimeout, f_strAreaId, s_callback);
            }
        });
        Log.v(TAG, "end call v2 InitUpgradeAsync");
    }

	/**
	 * Unlike startUpdate, this does not set the main activity before starting.
	 */
	public static void StartUpdate(String gameobject)
	{
		Log.v(TAG, "call startUpdate,in["+gameobject+"]");
		if(!bCallbackInit){
			Log.v(TAG, "call startUpdate,not init,start init["+gameobject+"]");
			s_callback.Init(gameobject);
			bCallbackInit = true;
			Log.v(TAG, "init["+gameobject+"] OK");
		}

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.v(TAG, "call s_updateUtil.startUpdate");
				GApkUpdateInterface.startUpdate(s_callback);
				Log.v(TAG, "end call s_updateUtil.startUpdate");
			}
		});
		Log.v(TAG, "end call StartUpdate");
	}
	
	public static void SetForegroundNotificationIcon(String iconName)
	{
		Log.v(TAG, "call setForegroundNotificationIcon");
        GApkUpdateInterface.setForegroundNotificationIcon(iconName);
		Log.v(TAG, "end setForegroundNotificationIcon");
	}

	/**
	 * Runs on the calling thread rather than being posted to the UI thread.
	 */
	public static void UpdateWithUI(String json, int option)
	{
		Log.v(TAG, "call UpdateWithJson");
		GApkUpdateInterface.setMainActivity(UnityPlayer.currentActivity);
        GApkUpdateInterface.updateWithUI(UnityPlayer.currentActivity, json, option);
		Log.v(TAG, "end call UpdateWithJson");
	}

	public static int CheckNetWorkStatus(){
		Log.v(TAG, "call CheckNetWorkStatus");
		int checkValue = GApkUpdateInterface.checkNetworkStatus(UnityPlayer.currentActivity, false);
		Log.v(TAG, "end call CheckNetWorkStatus");
		return checkValue;
	}

	/**
	 * Stops on the calling thread, whereas stopUpdate posts to the UI thread.
	 */
	public static void StopUpdate(){
		Log.v(TAG, "call StopUpdate");
		GApkUpdateInterface.stopUpdate();
		Log.v(TAG, "end call StopUpdate");
	}

	/**
	 * This is static and takes a context, so Android does not call it as the activity's own
	 * onActivityResult; the host must call it.
	 */
	public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data)
	{
		GApkUpdateInterface.onActivityResult(context, requestCode, resultCode, data);
	}
}
