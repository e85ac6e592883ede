/*
 * Base implementation of the SDK's game-facing API. Most public entry points follow one sequence:
 * post a usage event through GLogUtil, reject a null Activity (reporting ERROR_PARAMS_ERROR when a
 * callback exists), then hop to the UI thread and hand off to a protected *UI method. Each *UI
 * method is either abstract, an empty default, or a forwarder to GamePlus. GamePlus results come
 * back through its own callback types and are funnelled into the static doCallback, which rewrites
 * the message, delivers it on the UI thread and logs the outcome. Shared state lives in the static
 * agreeFlag, the QRCodeStaticField slots used between scanQRCodeUI and onRequestPermissionsResult,
 * SharedPreferences keys, and the Config agreement URL fields.
 */
package com.velrizo.sdk.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.ConfigurationCallback;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.AgreementUtilNew;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.object.AgreementDetail;
import com.galmera.gameplus.impl.object.GetAgreementVersionAContent;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.ui.BindPhoneDialog;
import com.galmera.gameplus.login.ui.ShowBindedPhoneDialog;
import com.galmera.gameplus.qrcode.QRCodeScanActivity;
import com.galmera.gameplus.qrcode.QRCodeStaticField;
import com.galmera.gameplus.utils.GLogUtil;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.PermissionMgrHelper;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.TimeUtil;
import com.galmera.gameplus.utils.log.Log;
import com.greport.glog.model.IMEIUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply the login-related UI steps through the abstract methods. The optional steps
 * (privacy agreement, float icon) are empty here, and the rest forward to GamePlus.
 */
public abstract class GHomeApiBase implements IGHomeApi {

	private static final String TAG = "GHomeApiBase";
	/**
	 * Category name for the usage event each public entry point posts before doing any work.
	 */
	protected final String GHOME_SDK_API_CALL = "GHomeApiCall";
	/**
	 * Static because the static doCallback uses it to tag result events, separate from the call
	 * events above.
	 */
	protected static final String GHOME_SDK_API_CALLBACK = "GHomeApiCallback";
	protected final String GHOME_SDK_LIFECYCLE_CALL = "lifeCycle";
    /**
     * Static, so it is shared by every instance. It is handed as the last argument to gLogPost in
     * initialize, login and doCallback; this class only reads it.
     */
    protected static boolean agreeFlag = false;

	protected abstract boolean isSdkAgreement();
	/**
	 * Always reached through initialize, so it runs on the UI thread with a non-null activity.
	 */
	protected abstract void initializeUI(Activity activity, String gameId, @Nullable Callback callback);
	/**
	 * login() always passes the literal "login" as validLogin.
	 */
	protected abstract void loginUI(Activity activity, @Nullable Callback apiCallback, String validLogin);
	/**
	 * The one-callback switchAccount passes null for agreementCallback, so implementations must
	 * accept a null there.
	 */
	protected abstract void switchAccountUI(Activity activity, @Nullable Callback agreementCallback, @Nullable Callback apiCallback);
	protected abstract void logoutUI(Activity activity, @Nullable Callback apiCallback);
	protected abstract void beforeLoginAgree(Activity activity, @Nullable Callback apiCallback);

	/**
	 * Lifecycle hooks default to no-ops so subclasses override only what they need.
	 */
	@Override public void create(Activity activity){ }
	@Override public void start(Activity activity){ }
	@Override public void resume(Activity activity){ }
	@Override public void pause(Activity activity){ }
	@Override public void stop(Activity activity){ }
	@Override public void restart(Activity activity){ }
	@Override public void destroy(Activity activity){ }
	@Override public void onWindowFocusChanged(Activity activity, boolean hasFocus) { }
	/**
	 * Returning false leaves key events unconsumed, letting the host activity handle them.
	 */
	@Override public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) { return false; }
	@Override public boolean onKeyUp(Activity activity, int keyCode, KeyEvent event) { return false; }

	/**
	 * Forwarded to GamePlus on the caller's thread, with no usage event and no UI-thread hop.
	 */
	@Override
	public void setGameEngine(String gameEngine) {
		Log.debug(TAG, "GHomeApiBase.setGameEngine() -> gameEngine=" + gameEngine);
		GamePlus.my_setGameEngine(gameEngine);

		Log.debug(TAG, "GHomeApiBase.setGameEngine() -> end");
	}

	@Override
	public void setReleaseEnvironment(boolean releaseEnvironment) {
		Log.debug(TAG, "GHomeApiBase.setReleaseEnvironment() -> release="+ releaseEnvironment);

		GamePlus.my_setReleaseEnvironment(releaseEnvironment);

		Log.debug(TAG, "GHomeApiBase.setReleaseEnvironment() -> end");
	}

	/**
	 * Unlike most calls, the usage event here carries gameId plus the version and channel
	 * constants from Config, and it is posted before the null check.
	 */
	@Override
	public void initialize(final Activity activity, final String gameId, @Nullable final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.initialize() ->  activity="+activity+" gameId="+gameId+" callback="+callback);

		Map<String, String> params = new HashMap<>();
		params.put("gameId", gameId);
		params.put("humeVersion", Config.GHUME_VERSION);
		params.put("humeChannelId", Config.GHUME_CHANNEL_ID);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "initialize", GLogUtil.getJsonParams(params, "{}"), agreeFlag);

		// This early error is delivered directly on the caller's thread, not through doCallback.
		// The message is therefore not rewritten and no callback event is logged. The same applies
		// to every identical null guard below.
		if (activity == null){
			if (callback != null){
				callback.callback(Constants.ERROR_PARAMS_ERROR, ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<String, String>());
			}
			return;
		}
		// runOnUiThread runs the task at once if the caller is already on the UI thread, otherwise
		// it queues it. The UI work can therefore finish after initialize returns.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initializeUI(activity, gameId, callback);
			}
		});
	}

	@Override
	public void login(final Activity activity, @Nullable final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.login() ->  activity="+activity+" callback="+callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "login", GLogUtil.getJsonParams(null, "{}"), agreeFlag);
		if (activity == null){
			if (callback != null){
				callback.callback(Constants.ERROR_PARAMS_ERROR, ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<String, String>());
			}
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginUI(activity, callback, "login");
			}
		});
	}

	@Override
	public void logout(final Activity activity, @Nullable final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.logout() ->  activity="+activity+" callback="+callback);
		// This call uses the gLogPost overload without agreeFlag, as do logout, loginArea and the
		// later calls.
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "logout", GLogUtil.getJsonParams(null, "{}"));
		if (activity == null){
			if (callback != null){
				callback.callback(Constants.ERROR_PARAMS_ERROR, ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<String, String>());
			}
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logoutUI(activity, callback);
			}
		});
	}

	/**
	 * Has no callback, so a null activity is dropped silently after the usage event.
	 */
	@Deprecated
	@Override
	public void loginArea(final Activity activity, final String areaId) {
		Log.debug(TAG, "GHomeApiBase.loginArea() ->  activity="+activity+" areaId="+areaId);
		Map<String, String> params = new HashMap<>();
		params.put("areaId", areaId);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "loginArea", GLogUtil.getJsonParams(params, "{}"));
		if (activity == null){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginAreaUI(activity, areaId);
			}
		});
	}
	/**
	 * Protected so subclasses can replace it. By default it hands this API object and the area to
	 * GamePlus and does nothing else.
	 */
	protected void loginAreaUI(Activity activity, String areaId) {
		Log.debug(TAG, "GHomeApiBase.loginAreaUI() -> areaId="+areaId);
		GamePlus.my_setGameArea(this, activity, areaId);

		Log.debug(TAG, "GHomeApiBase.loginAreaUI() -> end");
	}

	@Override
	public void loginArea(final Activity activity, final String areaId, final String groupId) {
		Log.debug(TAG, "GHomeApiBase.loginArea() ->  activity="+activity+" areaId="+areaId+" groupId="+groupId);
		Map<String, String> params = new HashMap<>();
		params.put("areaId", areaId);
		params.put("groupId", groupId);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "loginArea", GLogUtil.getJsonParams(params, "{}"));
		if (activity == null){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginAreaUI(activity, areaId, groupId);
			}
		});
	}
	/**
	 * Same as the one-argument variant, with the group id also forwarded.
	 */
	protected void loginAreaUI(Activity activity, String areaId, String groupId) {
		Log.debug(TAG, "GHomeApiBase.loginAreaUI() -> areaId="+areaId+" groupId="+groupId);
		GamePlus.my_setGameArea(this, activity, areaId, groupId);

		Log.debug(TAG, "GHomeApiBase.loginAreaUI() -> end");
	}

	@Override
	public void switchAccount(final Activity activity, @Nullable final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.switchAccount() ->  activity="+activity+" callback="+callback);
		// Posts a bare event with no parameter payload, unlike the three-argument overload.
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "switchAccount");
		if (activity == null){
			if (callback != null){
				callback.callback(Constants.ERROR_PARAMS_ERROR, ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<String, String>());
			}
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switchAccountUI(activity, null, callback);
			}
		});
	}

	/**
	 * Errors go only to apiCallback. agreementCallback is only described in the usage event and
	 * then passed through to switchAccountUI.
	 */
	@Override
	public void switchAccount(final Activity activity, @Nullable final Callback agreementCallback, @Nullable final Callback apiCallback) {
		Log.debug(TAG, "GHomeApiBase.switchAccount() ->  activity="+activity
        +" agreementCallback="+agreementCallback+ ", apiCallback: "+ apiCallback);
		Map<String, String> params = new HashMap<>();
		// Only the callback's string form is logged, never the object, so the event payload stays
		// plain text.
		String agreementCallbackStr = agreementCallback == null ? "null": "" + agreementCallback;

		params.put("agreementCallback", agreementCallbackStr);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "switchAccount", GLogUtil.getJsonParams(params, "{}"));

		if (activity == null){
			if (apiCallback != null){
				apiCallback.callback(Constants.ERROR_PARAMS_ERROR, ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<String, String>());
			}
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switchAccountUI(activity, agreementCallback, apiCallback);
			}
		});
	}

	@Override
	public void getTicket(final Activity activity, final String appId, final String areaId, @Nullable final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.getTicket() ->  activity=" + activity + " appId=" + appId + " areaId=" + areaId + " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "getTicket");
		if (activity == null) {
			if (callback != null) {
				callback.callback(Constants.ERROR_PARAMS_ERROR, ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<String, String>());
			}
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getTicketUI(activity, appId, areaId, callback);
			}
		});
	}

	/**
	 * GamePlus may answer on any thread. doCallback then marshals the result back to the UI
	 * thread, rewrites the message and logs it under "getTicket".
	 */
	protected void getTicketUI(final Activity activity, String appId, String areaId, @Nullable final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.getTicketUI() ->appId=" + appId + " areaId=" + areaId);

		GamePlus.my_getTicket(this, activity, appId, areaId, new ResultCallback() {
			@Override
			public void callback(int resultCode, String resultMessage, Map<String, String> resultData) {
				doCallback(activity, callback, resultCode, resultMessage, resultData, "getTicket");

				// Written after doCallback returns. Because delivery is posted to the UI thread,
				// this line can appear before the game's callback has actually run.
				Log.debug(TAG, "GHomeApiBase.getTicketUI() -> end");
			}
		});
	}

	/**
	 * The on* lifecycle methods below only log. onActivityResult is the exception: it forwards
	 * every result to GamePlus.
	 */
	@Override
	public void onCreate(Activity activity) {
		Log.debug(TAG, "GHomeApiBase.onCreate()");
	}

	@Override
	public void onPause(Activity activity) {
		Log.debug(TAG, "GHomeApiBase.onPause()");
	}

	@Override
	public void onResume(Activity activity) {
		Log.debug(TAG, "GHomeApiBase.onResume()");
	}

	@Override
	public void onStop(Activity activity) {
		Log.debug(TAG, "GHomeApiBase.onStop()");
	}

	@Override
	public void onStart(Activity activity) {
		Log.debug(TAG, "GHomeApiBase.onStart()");
	}

	@Override
	public void onRestart(Activity activity) {
		Log.debug(TAG, "GHomeApiBase.onRestart()");
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.debug(TAG, "GHomeApiBase.onDestroy()");
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		Log.debug(TAG, "GHomeApiBase.onNewIntent()");
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
		Log.debug(TAG, "GHomeApiBase.onSaveInstanceState()");
	}

	@Override
	public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
		Log.debug(TAG, "GHomeApiBase.onRestoreInstanceState()");
	}

	@Override
	public void onBackPressed(Activity activity) {
		Log.debug(TAG, "GHomeApiBase.onBackPressed()");
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		Log.debug(TAG, "GHomeApiBase.onConfigurationChanged()");
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.debug(TAG, "GHomeApiBase.onNewIntent()");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.debug(TAG, "GHomeApiBase.onActivityResult()");
		// Every request code is passed on, so GamePlus decides which results belong to it.
		GamePlus.my_onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * Returns synchronously without a null check or a thread switch. The value comes from IMEIUtil
	 * for the given activity.
	 */
	@Override
	public String getGHomeDeviceId(Activity activity) {
		Log.debug(TAG, "GHomeApiBase.getGHomeDeviceId()");
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "getGHomeDeviceId");
		return IMEIUtil.getDeviceIdAndroidId(activity);
	}

	/**
	 * Only the camera request is handled. Every other request code falls through to the default
	 * branch and is ignored.
	 */
	@Override public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		android.util.Log.d(TAG, "GHomeApiBase.onRequestPermissionsResult()");

		switch (requestCode) {
			// camera permission request made by scanQRCodeUI
			case 157:
				// grantResults can be empty when the permission request is interrupted, so the
				// length is checked first. Only index 0 is read because scanQRCodeUI asks for
				// CAMERA alone. The activity used here is the one scanQRCodeUI stored before
				// requesting.
				if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					QRCodeStaticField.qrcodeActivity.startActivity(new Intent(QRCodeStaticField.qrcodeActivity, QRCodeScanActivity.class));
				}else{
					// On denial the user gets the same settings hint that scanQRCodeUI shows while
					// inside the hide window.
					Toast.makeText(QRCodeStaticField.qrcodeActivity,"请在设置-应用中开启相机权限，以正常使用扫一扫等功能",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		}
	}

    /**
     * Only records the agreement decision as a usage event. No state in this class changes.
     */
    @Override
    public void onUserAgreement(Activity activity, boolean isUserAction, boolean isAgreed) {
        Log.debug(TAG, "GHomeApiBase.onUserAgreement() isUserAction: " + isUserAction + ", isAgreed: " + isAgreed);
        Map<String, String> params = new HashMap<>();
        params.put("isUserAction", "" + isUserAction);
        params.put("isAgreed", "" + isAgreed);
        GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "onUserAgreement", GLogUtil.getJsonParams(params, "{}"));
    }

    /**
     * A null activity returns without calling the callback. With the empty default of
     * doPrivacyAgreementUI, the callback is only ever invoked if a subclass overrides it.
     */
    @Override
    public void doPrivacyAgreement(final Activity activity, final String appId, @Nullable final Callback callback) {
        Log.debug(TAG, "GHomeApiBase.doPrivacyAgreement()");
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "doPrivacyAgreement", GLogUtil.getJsonParams(params, "{}"));
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doPrivacyAgreementUI(activity, appId, callback);
            }
        });
    }

    protected void doPrivacyAgreementUI(Activity activity, String appId, @Nullable Callback callback) {}

    /**
     * Takes no callback, so a null activity is dropped silently. The default showFloatIconUI only
     * logs.
     */
    @Override
    public void showFloatIcon(final Activity activity, final boolean show, final int position) {
        Log.debug(TAG, "GHomeApiBase.showFloatIcon() ->  activity="+activity+" show=" +show+" position=" +position);

        Map<String, String> params = new HashMap<>();
        params.put("show", "" +show);
        params.put("position", "" + position);
        GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "showFloatIcon", GLogUtil.getJsonParams(params, "{}"));

        if (activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFloatIconUI(activity, show, position);
            }
        });
    }

    protected void showFloatIconUI(Activity activity, boolean show, int position) {
        Log.debug(TAG, "GHomeApiBase.showFloatIconUI() ->show=" +show+" position=" +position);

    }

    @Override
    public void getAreaConfig(final Activity activity, @Nullable final Callback callback) {
        Log.debug(TAG, "GHomeApiBase.getAreaConfig() ->  activity="+activity+" callback="+callback);

        GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "getAreaConfig", GLogUtil.getJsonParams(null, "{}"));
        if (activity == null){
            if (callback != null){
                callback.callback(Constants.ERROR_PARAMS_ERROR, ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<String, String>());
            }
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getAreaConfigUI(activity, callback);
            }
        });
    }

    /**
     * GamePlus returns the configuration as a raw JSON string. The callback receives it unparsed
     * under the single key "data".
     */
    protected void getAreaConfigUI(final Activity activity, @Nullable final Callback callback) {
        Log.debug(TAG, "GHomeApiBase.getAreaConfigUI()");
        GamePlus.my_getAreaConfiguration(this, activity, new ConfigurationCallback() {
            @Override
            public void callback(int resultCode, String resultMessage, String jsonStr) {
                Map<String, String> data = new HashMap<>();
                data.put("data", jsonStr);
                doCallback(activity, callback, resultCode, resultMessage, data, "getAreaConfig");
            }
        });
    }

    @Override
    public void getProductConfig(final Activity activity, @Nullable final Callback callback) {
        Log.debug(TAG, "GHomeApiBase.getProductConfig() ->  activity="+activity+" callback="+callback);
        GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "getProductConfig");
        if (activity == null){
            if (callback != null){
                callback.callback(Constants.ERROR_PARAMS_ERROR, ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<String, String>());
            }
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getProductConfigUI(activity, callback);
            }
        });
    }

    /**
     * Mirrors getAreaConfigUI with GamePlus's product-configuration call and the
     * "getProductConfig" name for result logging.
     */
    protected void getProductConfigUI(final Activity activity, @Nullable final Callback callback) {
        Log.debug(TAG, "GHomeApiBase.getProductConfigUI()");
        GamePlus.my_getProductConfiguration(this, activity, new GetDataCallback() {
            @Override
            public void callback(int resultCode, String resultMessage, String jsonStr) {
                Map<String, String> data = new HashMap<>();
                data.put("data", jsonStr);
                doCallback(activity, callback, resultCode, resultMessage, data, "getProductConfig");
            }
        });
    }

	public void gameBooster_initial(Activity activity, Map<String, String> params, final Callback callback){
		Log.debug(TAG, "GHomeApiBase.gameBooster_initial()");
	}

	public void gameBooster_extend(Activity activity, int command, Map<String, String> params){
		Log.debug(TAG, "GHomeApiBase.gameBooster_extend()");
	}

	public void gameBooster_destroy(Activity activity){
		Log.debug(TAG, "GHomeApiBase.gameBooster_destroy()");
	}

    /**
     * 上报角色信息
     * @param activity 上下文
     * @param eventType 上报事件类型
     * @param areaCode 游戏区ID
     * @param roleLevel 角色等级
     * @param roleName 角色名称
     */
    protected void reportRole(Activity activity, String eventType, String areaCode, String roleLevel, String roleName) {
        // The callback shown in this log is always null, because reportRole has no callback
        // parameter.
        Log.debug(TAG, "GHomeApiBase.reportRole() ->activity="+activity+" callback="+ null);

        GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "reportRole");
        // The argument order here differs from this method's own parameter order: roleName comes
        // first, then roleLevel, eventType and areaCode. The outcome is only logged; the caller is
        // never told whether the report succeeded.
        GamePlus.my_reportRole(this, activity, roleName, roleLevel, eventType, areaCode, new ResultCallback() {
            @Override
            public void callback(int resultCode, String resultMessage, Map<String, String> resultData) {
                if (resultCode == 0) {
                    Log.debug(TAG, "角色信息上报成功");
                } else {
                    Log.debug(TAG, "角色信息上报失败：" + resultMessage);
                }
            }

        });
    }

	@Override
	public void doExtend(final Activity activity, final int command, final Map<String, String> params, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.doExtend() -> activity="+activity+" command="+command+" params="+params+" callback="+callback);

		Map<String, String> paramsNew = new HashMap<>();
		paramsNew.put("command", "" + command);
		// The logged payload is params' "data" entry when both exist; otherwise it is "{}". The
		// command number itself goes into the parameter map.
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "doExtend", GLogUtil.getJsonParams(paramsNew, params != null &&params.get("data") != null ? params.get("data") : "{}"));

		if (activity == null) {
			if (callback != null) {
				callback.callback(Constants.ERROR_PARAMS_ERROR, ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<String, String>());
			}
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doExtendUI(activity, command, params, callback);
			}
		});
	}

	/**
	 * Only EXTEND_COMMAND_SUBMIT_EXTEND_DATA is acted on. For any other command the method returns
	 * without calling the callback. The result map always echoes the command under
	 * doExtendRequestCommand.
	 */
	protected void doExtendUI(Activity activity, int command, Map<String, String> params, @Nullable Callback callback) {
		Log.debug(TAG, "GHomeApiBase.doExtendUI() ->command="+command+" params="+params+" callback="+callback);
        Map<String, String> data= new HashMap<String, String>();
        data.put("doExtendRequestCommand", String.valueOf(command));

        if (command == EXTEND_COMMAND_SUBMIT_EXTEND_DATA) {
            if(params == null) {
                doCallback(activity, callback, Constants.ERROR_PARAMS_ERROR, Constants.getErrorMsg(Constants.ERROR_PARAMS_ERROR), data, "doExtend");
                return;
            }
			try {
				// The role fields are read from a JSON string in params' "data" entry. Text that
				// is not valid JSON throws, and the catch below turns that into
				// ERROR_PARAMS_ERROR.
				JSONObject jsonObject = new JSONObject(params.get("data"));

				// optString yields "" for a missing key, so submitType is never null in practice.
				// Any value other than "levelUp" or "createRole" sends no report but still reaches
				// the success callback.
				String areaCode = jsonObject.optString("zoneId");
				String roleLevel = jsonObject.optString("roleLevel");
				String roleName = jsonObject.optString("roleName");
				String submitType = jsonObject.optString("submitType");
				if (submitType != null) {
					if (submitType.equals("levelUp")) {
						// Example: data
						// {"submitType":"levelUp","zoneId":"5","roleLevel":"30","roleName":"A"}
						// leads to reportRole(activity, "2", "5", "30", "A"). A createRole
						// submission sends "1" instead.
						reportRole(activity, "2", areaCode, roleLevel, roleName);

					} else if (submitType.equals("createRole")) {
						reportRole(activity, "1", areaCode, roleLevel, roleName);
					}
				}
				// Success is reported as soon as the report is started, not when GamePlus answers,
				// so code 0 here does not confirm the upload.
				doCallback(activity, callback, 0, "角色上报成功", data, "doExtend");
			} catch (Exception e) {
			    doCallback(activity, callback, Constants.ERROR_PARAMS_ERROR, Constants.getErrorMsg(Constants.ERROR_PARAMS_ERROR), data, "doExtend");
				e.printStackTrace();
			}
        }
	}

	/**
	 * A null activity returns silently, and the callback is never called in that case.
	 */
	@Override
	public void scanQRCode(final Activity activity, final String extend, @Nullable final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.scanQRCode() -> activity="+activity+"extend="+extend+" callback="+callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "scanQRCode");
		if (activity == null){
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				scanQRCodeUI(activity, extend, callback);
            }
        });
    }

    /**
     * First checks the login token with GamePlus. On success it stores callback, activity and
     * extend in the QRCodeStaticField statics, because the scan activity and
     * onRequestPermissionsResult read them later. Each call overwrites the previous values, so
     * only the latest scan request is remembered. Then it either opens QRCodeScanActivity, asks
     * for the camera, or shows a hint.
     */
    protected void scanQRCodeUI(final Activity activity, final String extend, @Nullable final Callback callback){
		Log.debug(TAG, "GHomeApiBase.scanQRCodeUI() ->activity=" + activity + " callback=" + callback);

		GamePlus.my_scanLoginPayCheckToken(this, activity, new ErrorCallback() {
			@Override
			public void callback(int resultCode, String resultMessage) {
				if (resultCode == 0) {
					QRCodeStaticField.qrcodeCallback = callback;
					QRCodeStaticField.qrcodeActivity = activity;
					QRCodeStaticField.qrcodeExtend = extend;
					// The permission is requested at most once per hide window. If the last
					// request was recent, the user only sees a toast and the callback stays
					// pending.
					if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						if (isInHideDays(activity, "gh_CAMERA")) {
							Toast.makeText(QRCodeStaticField.qrcodeActivity,"请在设置-应用中开启相机权限，以正常使用扫一扫等功能",
									Toast.LENGTH_SHORT).show();
						} else {
							android.util.Log.d("TimeUtil", "setcamera requestTIme ");
							// The request time is stored under "gh_CAMERA" before asking.
							// isInHideDays reads this timestamp on the next attempt.
							SharedPreferencesUtil.setSharedPreferences(activity, "gh_CAMERA", System.currentTimeMillis());
							// Code 157 is the value onRequestPermissionsResult switches on, so
							// both places must change together.
							PermissionMgrHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 157);
						}
					} else {
						QRCodeStaticField.qrcodeActivity.startActivity(new Intent(activity, QRCodeScanActivity.class));
					}
				} else {
					// Any nonzero token-check result is mapped to ERROR_USER_NOT_LOGIN, keeping
					// GamePlus's message text.
					if (callback != null) {
						callback.callback(Constants.ERROR_USER_NOT_LOGIN, resultMessage, new HashMap<String, String>(0));
					}
				}
			}
		});
	}



	/**
	 * Inside the UI runnable the callback is invoked without a null check, so callers must pass a
	 * non-null callback whenever activity is non-null. Dialog results are passed straight through,
	 * not via doCallback, so messages are not rewritten or logged.
	 */
	@Override
	public void changeThirdBindPhone(final Activity activity, String apiKey, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.changeThirdBindPhone() ->activity=" + activity+ " callback=" + callback);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "changeThirdBindPhone");
		if (activity == null){
			if (callback != null){
				callback.callback(Constants.ERROR_PARAMS_ERROR, ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<String, String>());
			}
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty user id in the stored login info means nobody is logged in, and the
				// method answers ERROR_USER_NOT_LOGIN.
				if (!LoginData.getLoginInfo(activity).getUserid().isEmpty()) {
					// The dialog choice depends on this flag. A value of 0 always shows the
					// bound-phone dialog. Any other value shows the bind dialog when no
					// "gl_bindphone" preference is stored, and the bound-phone dialog otherwise.
					if (LoginData.getLoginInfo(activity).getIsSndaidThird() == 0) {
						int style = ResourceFinder.getStyleId(activity, "gl_app_theme_light");
						ResultCallback cb = new ResultCallback() {
							@Override
							public void callback(int resultCode, String resultMsg, Map<String, String> resultData) {
								android.util.Log.i(TAG, "ShowBindPhoneDialog callback: code = " + resultCode + ", msg = " + resultMsg);
								callback.callback(resultCode, resultMsg, new HashMap<String, String>());
							}
						};
						ShowBindedPhoneDialog dialog = new ShowBindedPhoneDialog(activity, style, cb);
						dialog.show();

					} else {
						// An empty stored value is treated as no phone bound yet.
						if (SharedPreferencesUtil.getSharedPreferencesValue(activity, "gl_bindphone", "").equals("")) {
							int style = ResourceFinder.getStyleId(activity, "gl_app_theme_light");
							ResultCallback cb = new ResultCallback() {
								@Override
								public void callback(int resultCode, String resultMsg, Map<String, String> resultData) {
									android.util.Log.i(TAG, "changeThirdBindPhone BindPhoneDialog callback: code = " + resultCode + ", msg" + resultMsg);
									callback.callback(resultCode, resultMsg, new HashMap<String, String>(0));
								}
							};
							BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(activity, style, cb);
							bindPhoneDialog.show();
						} else {
							int style = ResourceFinder.getStyleId(activity, "gl_app_theme_light");
							ResultCallback cb = new ResultCallback() {
								@Override
								public void callback(int resultCode, String resultMsg, Map<String, String> resultData) {
									android.util.Log.i(TAG, "ShowBindPhoneDialog callback: code = " + resultCode + ", msg = " + resultMsg);
									callback.callback(resultCode, resultMsg, new HashMap<String, String>(0));
								}
							};
							ShowBindedPhoneDialog changePhoneDialog = new ShowBindedPhoneDialog(activity, style, cb);
							changePhoneDialog.show();
						}
					}
				} else {
					callback.callback(Constants.ERROR_USER_NOT_LOGIN, "请先登录", new HashMap<String, String>());
				}
			}
		});
	}

	/**
	 * No activity null check and no UI-thread hop: the request goes out directly, and the answer
	 * arrives through doCallback.
	 */
	@Override
    public void getAgreementContent(final Activity activity, String appId, @Nullable final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.getAgreementContent() ->activity=" + activity+ " callback=" + callback);
		Map<String, String> params = new HashMap<>();
		params.put("appId", appId);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "getAgreementContent", GLogUtil.getJsonParams(params, "{}"));
        // Asks for the agreement texts with the "agreement_content" type and version "0".
        GamePlus.getAgreementContentNew(this, activity, appId, "agreement_content", "0",
                new HttpDefaultCallback<GetAgreementVersionAContent>() {

                    @Override
                    public void callback(int resultCode, String resultMessage, GetAgreementVersionAContent info) {
                        Map<String, String> data= new HashMap<String, String>();
                        if (resultCode == 0 && info != null && info.agreements != null) {
                            String agreementUrl = null;
                            String privacyUrl = null;
                            // Type 1 entries fill the service agreement and type 2 entries fill
                            // the privacy policy. A later entry of the same type overwrites an
                            // earlier one, and other types are ignored.
                            for (AgreementDetail detail : info.agreements) {
                                if (detail != null) {
                                    if (detail.type == 1) {
                                        agreementUrl = detail.content;
                                    } else if (detail.type == 2) {
                                        privacyUrl = detail.content;
                                    }
                                }
                            }
                            // A type that is absent leaves its key mapped to null. On failure or a
                            // null response the callback gets an empty map.
                            data.put("servicerAgreement", agreementUrl);
                            data.put("privacyPolicy", privacyUrl);
                            data.put("version", info.version + "");
                        }
                        doCallback(activity, callback, resultCode, resultMessage, data, "getAgreementContent");
                    }

                }
        );
	}

	/**
	 * Same flow as getAgreementContent, but it requests "agreement_url" and returns each entry's
	 * url field under different result keys.
	 */
	@Override
    public void getAgreement(final Activity activity, String appId, @Nullable final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.getAgreement() ->activity=" + activity + " callback=" + callback);
		Map<String, String> params = new HashMap<>();
		params.put("appId", appId);
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "getAgreement", GLogUtil.getJsonParams(params, "{}"));
		GamePlus.getAgreementContentNew(this, activity, appId, "agreement_url", "0",
                new HttpDefaultCallback<GetAgreementVersionAContent>() {
                    @Override
                    public void callback(int resultCode, String resultMessage, GetAgreementVersionAContent info) {
                        Map<String, String> data= new HashMap<String, String>();
                        if (resultCode == 0 && info != null && info.agreements != null) {
                            String agreementUrl = null;
                            String privacyUrl = null;
                            for (AgreementDetail detail : info.agreements) {
                                if (detail != null) {
                                    if (detail.type == 1) {
                                        agreementUrl = detail.url;
                                    } else if (detail.type == 2) {
                                        privacyUrl = detail.url;
                                    }
                                }
                            }
                            data.put("serviceAgreementUrl", agreementUrl);
                            data.put("privacyPolicyUrl", privacyUrl);
                            data.put("version", info.version + "");
                        }

                        doCallback(activity, callback, resultCode, resultMessage, data, "getAgreement");
                    }

                }
        );
	}

	/**
	 * Two query modes. The splash path always asks the server, using the content type stored under
	 * "agreement_status" (default "ghome_install") and the last known version (default "0"). The
	 * login path asks only after a logout. Otherwise it answers status "0" at once without a
	 * network call.
	 */
	@Override
    public void getAgreementStatus(final Activity activity, final String appId, final boolean isForLogin, @Nullable final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.getAgreementStatus()，appId: " + appId);
		String splashContent = SharedPreferencesUtil.getSharedPreferencesValue(activity, "agreement_status", "ghome_install");
        final String version = SharedPreferencesUtil.getSharedPreferencesValue(activity, "KEY_AGREEMENT_VERSION_NEW", "0");
		Map<String, String> params = new HashMap<>();
		params.put("appId", appId);
		params.put("isForLogin", isForLogin + "");
		GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "getAgreementStatus", GLogUtil.getJsonParams(params, "{}"));
		if (isForLogin) {
            //判断是否为切换账号进来，如果是，判断逻辑则和首页判断一致；如果不是，仅检查协议展现/不展现,无需调用更新接口
			if (isFromLogout()) {

                // After a logout, the same check as the splash path runs with the "ghome_logout"
                // type. This branch does not write KEY_AGREEMENT_VERSION_NEW itself.
                GamePlus.getAgreementContentNew(activity, activity, appId, "ghome_logout", version,
                        new HttpDefaultCallback<GetAgreementVersionAContent>() {

                            @Override
                            public void callback(int resultCode, String resultMessage, GetAgreementVersionAContent info) {
                                Map<String, String> data = new HashMap<String, String>();
                                String strServiceUrl = "";
                                String strPrivacyUrl = "";
                                if (resultCode == 0 && info != null) {
                                    data.put("status", info.status + "");
                                    data.put("version", info.version + "");
                                    //有协议且需要弹窗展示，读取协议URL存储到sp中，供实际展现使用
                                    if ((info.status + "").equals("1")) {
                                        for (AgreementDetail detail : info.agreements) {
                                            if (detail != null) {
                                                if (detail.type == 1) {
                                                    strServiceUrl = detail.url;
                                                    Config.AGREEMENT_URL_SERVICE = detail.url;
                                                } else if (detail.type == 2) {
                                                    strPrivacyUrl = detail.url;
                                                    Config.AGREEMENT_URL_PRIVACY = detail.url;
                                                } else if (detail.type == 0) {
                                                    data.put("privacyContent", detail.content);
                                                    data.put("privacyUrl", detail.url);
                                                }
                                            }
                                        }
                                    }
                                    // Called for every successful answer. With status other than
                                    // 1, the URLs stay "" and are stored as such together with the
                                    // new version.
                                    AgreementUtilNew.updateAgreementVersion(activity, info.version + "", strServiceUrl, strPrivacyUrl);
                                }
                                doCallback(activity, callback, resultCode, resultMessage, data, "getAgreementStatus");
                            }
                        }
                );
			} else {
				Map<String, String> data = new HashMap<String, String>();
				data.put("status", "0");
				doCallback(activity, callback, 0, "无需弹隐私协议框", data, "getAgreementStatus");
			}

		} else {
            GamePlus.getAgreementContentNew(activity, activity, appId, splashContent, version,
                    new HttpDefaultCallback<GetAgreementVersionAContent>() {

                        @Override
                        public void callback(int resultCode, String resultMessage, GetAgreementVersionAContent info) {
                            Map<String, String> data = new HashMap<String, String>();
                            String strServiceUrl = "";
                            String strPrivacyUrl = "";
                            if (resultCode == 0 && info != null) {
                                // The returned version becomes the version sent on the next check,
                                // so the server compares against what was last seen.
                                SharedPreferencesUtil.setSharedPreferences(activity, "KEY_AGREEMENT_VERSION_NEW", info.version + "");
                                data.put("status", info.status + "");
                                data.put("version", info.version + "");
                                //有协议且需要弹窗展示，读取协议URL存储到sp中，供实际展现使用
                                if ((info.status + "").equals("1")) {
                                    for (AgreementDetail detail : info.agreements) {
                                        if (detail != null) {
                                            if (detail.type == 1) {
                                                strServiceUrl = detail.url;
                                                Config.AGREEMENT_URL_SERVICE = detail.url;
                                            } else if (detail.type == 2) {
                                                strPrivacyUrl = detail.url;
                                                Config.AGREEMENT_URL_PRIVACY = detail.url;
                                            } else if (detail.type == 0) {
                                                data.put("privacyContent", detail.content);
                                                data.put("privacyUrl", detail.url);
                                            }
                                        }
                                    }
                                }
                                AgreementUtilNew.updateAgreementVersion(activity, info.version + "", strServiceUrl, strPrivacyUrl);
                            }
                            doCallback(activity, callback, resultCode, resultMessage, data, "getAgreementStatus");
                        }

                    }
            );
		}

	}

	/**
	 * Subclasses set this flag. It is only read by getAgreementStatus to decide whether a
	 * login-time check queries the server.
	 */
	protected void setIsFromLogout(boolean isFromLogout) {
		this.isFromLogout = isFromLogout;
	}

	protected boolean isFromLogout() {
	    return isFromLogout;
    }

    /**
     * Per instance and false by default, so until a subclass sets it, login-time checks answer
     * status "0".
     */
    private boolean isFromLogout = false;

	/**
	 * The four channel getters are thin pass-throughs to ManifestUtil. The overloads differ only
	 * in whether a Context is supplied.
	 */
	public String getApplicationChannel(){
		Log.debug(TAG, "GHomeApiBase.getApplicationChannel()");
		return ManifestUtil.getApplicationChannel();
	}

	public String getApplicationChannel(Context context){
		Log.debug(TAG, "GHomeApiBase.getApplicationChannel(Context context)");
		return ManifestUtil.getApplicationChannel(context);
	}

	public String getApplicationSuperChannel(){
		Log.debug(TAG, "GHomeApiBase.getApplicationSuperChannel()");
		return ManifestUtil.getApplicationSuperChannel();
	}

	public String getApplicationSuperChannel(Context context){
		Log.debug(TAG, "GHomeApiBase.getApplicationSuperChannel(Context context)");
		return ManifestUtil.getApplicationSuperChannel(context);
	}

    /**
     * The single path by which GamePlus results reach the game. Example: code 0, msg "ok", name
     * "getTicket": the callback gets my_getMessageByErrorCode("0","ok") on the UI thread, then a
     * result event is logged.
     */
    public static void doCallback(final Activity activity, final Callback callback, final int code, final String msg, final Map<String, String> data, final String apiMethodName) {
        Log.debug(TAG, "GHomeApiBase.doCallback() -> activity=" + activity + " callback=" + callback + "code=" + code + " msg=" + msg + " data=" + data);

        // Computed once, up front, so both delivery branches and the log event use the same
        // rewritten text.
        final String newmsg = GamePlus.my_getMessageByErrorCode(String.valueOf(code), msg);

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // For "writtenOff" failures the original msg is kept instead of the
                        // rewritten one. A null data map becomes an empty map so the game never
                        // receives null on this branch.
                        callback.callback(code, (code != 0 && apiMethodName != null && apiMethodName.equals("writtenOff")) ? msg : newmsg, data == null ? new HashMap<String, String>() : data);
                    }
                }
            });
        } else {
            // Without an activity the callback runs on the current thread. It gets data as given
            // (possibly null), and the "writtenOff" rule is not applied.
            if (callback != null) {
                callback.callback(code, newmsg, data);
            }
        }

        Map<String, String> GLogParams = new HashMap<>();
        GLogParams.put("apiMethodName", apiMethodName);
        GLogParams.put("code", code+"");
        GLogParams.put("originMsg", msg);
        GLogParams.put("newMsg", newmsg);
        // The event records both messages so a rewrite can be traced. The data JSON is cut to 500
        // characters to bound the event size.
        GLogParams.put("callbackData", StringUtils.getSubString(GLogUtil.getJsonParams(data, "{}"), 500));
        // Logged after dispatch is scheduled, not after the callback has run, and it is logged
        // even when callback is null.
        GLogUtil.gLogPost(activity, GHOME_SDK_API_CALLBACK, "doCallback", GLogUtil.getJsonParams(GLogParams, "{}"), agreeFlag);
    }

    /**
     * Returns true while the timestamp stored under key is recent, which suppresses a repeat
     * request. No stored time (0) means never asked, so it returns false and writes nothing.
     */
    protected boolean isInHideDays(Context context, String key) {
        long diff = SharedPreferencesUtil.getSharedPreferencesValue(context, key, 0l);
        if (diff <= 0) {
            return false;
        }
        int diffDays = TimeUtil.diffDays((long) diff, (long) System.currentTimeMillis());
        android.util.Log.d("TimeUtil", "diffDays: "+diffDays);
        // Example: if diffDays gives 1, it returns true and the user just sees the toast. If it
        // gives 3, the timestamp is reset to now and it returns false, so the permission is
        // requested again.
        if (diffDays < 2) {
            return true;
        } else {
            SharedPreferencesUtil.setSharedPreferences(context, key, System.currentTimeMillis());
        }
        return false;
    }
}
