/*
 * Adapts the game-facing API of GHomeApiBase to the GamePlus and SdkProvider libraries: lifecycle
 * calls go to the base class and SdkProvider and are each reported through GLogUtil, while the
 * protected *UI hooks run privacy agreement, initialization, login, logout, switch account,
 * extension commands and pay. Initialization first runs the agreement flow when the inherited
 * agreeFlag is false, then fetches the app configuration and sets initFlag, which login requires.
 * Login may re-show the agreement after a logout and refuses a second concurrent login view
 * through hasLoginView. The flows share instance flags (agreeFlag, initFlag, hasLoginView,
 * isSdkAgreement, isFromSwitchAccount), mActivity, mSwitchCallback and the SharedPreferences keys
 * "agreement_status", "agreement_checkbox_selected" and "KEY_AGREEMENT_VERSION_NEW", so call order
 * matters.
 */
package com.velrizo.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.hume.readapk.HumeSDK;
import com.velrizo.sdk.common.Constants;
import com.velrizo.sdk.common.GHomeApiBase;
import com.velrizo.sdk.common.IGHomeApi;
import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.LoginCallback;
import com.galmera.gameplus.callback.PayCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementOperationDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.AgreementUtilNew;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.AgreementDetail;
import com.galmera.gameplus.impl.object.GetAgreementVersionAContent;
import com.galmera.gameplus.oaid.OaidSDKHelper;
import com.galmera.gameplus.sdk.SdkProvider;
import com.galmera.gameplus.utils.FileUtil;
import com.galmera.gameplus.utils.GLogUtil;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.PermissionMgrHelper;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.greport.glog.FileHelper;
import com.greport.glog.GLog;
import com.greport.glog.GLogConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final singleton reached through getInstance; all flags below are per-instance, so every caller
 * of getInstance shares one copy of the agreement, init and login state.
 */
public final class GHome extends GHomeApiBase {
    private static final String TAG = "GHome";
    /**
     * Returned by getChannelCode and passed to both my_getAppConfiguration and
     * my_initErrorCodeList, so the configuration and error codes are fetched for the same channel
     * code the game reads back.
     */
    private static final String CHANNEL_MARKET_CODE = "A1";
    /**
     * Set true only when my_getAppConfiguration reports code 0 in afterAgreementInit and cleared
     * in onDestroy; loginUI refuses to run while it is false, and afterAgreementInit skips the
     * configuration fetch while it is true.
     */
    private boolean initFlag = false;
    /**
     * True from the moment a login view is opened until the login callback reports code 0 or -100;
     * also cleared in onCreate, onDestroy and when a switch-account agreement is refused. While
     * true, afterLoginAgree answers with -10869643 instead of opening another view.
     */
    private boolean hasLoginView = false;
    private static GHome instance;
    /** The dialog TwitterLogin dismisses when its sign-in ends; nothing in this version shows one, so it stays null. */
    public static Dialog dialog;
    /**
     * Last activity passed to onUserAgreement, doPrivacyAgreementUI or initializeUI;
     * onNewIntent(Intent) and the channel getters use it for logging, so before any of those runs
     * they pass null.
     */
    private  Activity mActivity;
    /**
     * Set true when the SDK shows the agreement itself (doPrivacyAgreementUI, or initializeUI with
     * agreeFlag false) and never reset in this class. When true, loginUI re-checks the agreement
     * after a logout and switchAccountUI logs in directly; when false, switchAccountUI hands
     * agreement data to the caller instead.
     */
    private boolean isSdkAgreement = false;
    /**
     * Sent to GLog as the productId base parameter in onCreate.
     */
    private String GLOG_PRODUCT_ID = "galmera";

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static GHome getInstance(){
        if(instance == null){
            instance = new GHome();
        }
        return instance;
    }
    @Override
    public void create(Activity activity) {
        // Each short-named lifecycle method (create, start, pause, resume, stop, restart, destroy)
        // only forwards to its on* counterpart, so both entry points behave the same.
        onCreate(activity);
    }
    /**
     * Set when switch account hands the agreement to the caller and cleared by the next
     * onUserAgreement call, which continues the switch: it logs in on agree and reports failure
     * on refuse.
     */
    private boolean isFromSwitchAccount= false;
    @Override
    public void onCreate(final Activity activity) {

        //delete the GPOP GUID log in the external files dir
        try{
            // Entry 0 is the primary external files directory; it can be null when storage is
            // unavailable, and the catch below absorbs that or a failed delete so startup
            // continues.
            File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(activity, null);
            String gpop_log = externalFilesDirs[0].getAbsolutePath()+ File.separator+"GGHome"+File.separator+"GPOPGUIDLog.txt";
            FileUtil.deleteFile(new File(gpop_log));
        }catch (Exception e){
            e.printStackTrace();
        }

        GLogConfig.IS_CACHE = false;
        // Console log adapter registered before super.onCreate; afterAgreementInit registers
        // another one during first initialization.
        com.galmera.gameplus.utils.log.Log.addAdapter(new com.galmera.gameplus.utils.log.ConsoleAdapter(0));
        super.onCreate(activity);
        // The OAID arrives through this callback, possibly later. GLog.setOaidKey below gets
        // whatever DEVICE_OAID holds at that moment, and the callback passes the OAID to GLog
        // again when it arrives.
        new OaidSDKHelper(new OaidSDKHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String ids) {
                android.util.Log.i(TAG, "allIdsResult： " + ids);
            }

            @Override
            public void onOaidCallback(String oaid) {
                android.util.Log.e(TAG, "oaidResult： " + oaid);
                Config.DEVICE_OAID=oaid;
                GLog.setOaidKey(oaid);
            }

        }).getDeviceIds(activity);


        // Channel and version from HumeSDK are kept in Config and later posted by
        // afterAgreementInit as humeChannelId and humeVersion.
        Config.GHUME_CHANNEL_ID = HumeSDK.getChannel(activity);
        Config.GHUME_VERSION = HumeSDK.getVersion();

        try{
            //init GLOG
            Map<String,Object> baseparams = new HashMap<>(10);
            baseparams.put("gameId",0);
            baseparams.put("appId",0);
            baseparams.put("sdkAppId",0);
            baseparams.put("sdkVersion","");
            baseparams.put("channelId",ManifestUtil.getApplicationSuperChannel(activity));
            baseparams.put("subChannelId", GamePlus.getCPSChildChannelCode(activity));
            baseparams.put("productId",GLOG_PRODUCT_ID);


            // A GTest.txt file at the root of external storage turns on test mode and its contents
            // become Config.GPOP_GUID and file_uuid; without the file the test flag is cleared.
            // The same file check recurs in onCreate, doPrivacyAgreementUI and afterAgreementInit.
            if(FileHelper.isFileExist(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GTest.txt")){
                GLogConfig.IS_GPOP_TEST = true;
                Config.GPOP_GUID = FileHelper.readFile(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"GTest.txt");
                baseparams.put("file_uuid",Config.GPOP_GUID);
            }else{
                GLogConfig.IS_GPOP_TEST = false;
            }

            // Any exception from building the parameters, reading the test file or initializing
            // GLog is caught below, so onCreate still reaches SdkProvider.onCreate.
            GLog.init(activity,"https://report.gamesdk.example/report/ge/app",baseparams);
            GLog.setOaidKey(Config.DEVICE_OAID);

        }catch (Exception e){
            // The ternary keeps a null exception message out of android.util.Log, which does not
            // accept a null message.
            android.util.Log.e(TAG,e.getMessage()!=null?e.getMessage():"");
        }


        SdkProvider.getInstance().onCreate(activity);
        GLogUtil.gLogPost(activity,"lifeCycle","onCreate",GLogUtil.getJsonParams(null, "{}"));

        // Runs only while Config.GPOP_GUID is still empty, so a value already read above is kept;
        // this pass also writes the id to the debug log.
        if(Config.GPOP_GUID.equals("") && FileHelper.isFileExist(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GTest.txt")){
            GLogConfig.IS_GPOP_TEST = true;
            Config.GPOP_GUID = FileHelper.readFile(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"GTest.txt");
            com.galmera.gameplus.utils.log.Log.debug("AppInfo","file_gpopId:"+Config.GPOP_GUID);
        }

        // Cleared on each create so a login view left marked by a previous activity does not block
        // the next login.
        hasLoginView = false;
    }
    @Override
    public void start(Activity activity) {
        onStart(activity);
    }
    @Override
    public void onStart(Activity activity) {
        // Lifecycle methods from here follow one order: base class first, then SdkProvider with
        // the same activity, then a "lifeCycle" event carrying empty JSON parameters.
        super.onStart(activity);
        SdkProvider.getInstance().onStart(activity);

        GLogUtil.gLogPost(activity,"lifeCycle","onStart",GLogUtil.getJsonParams(null, "{}"));
    }
    @Override
    public void pause(Activity activity) {
        onPause(activity);
    }
    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        SdkProvider.getInstance().onPause(activity);
        GLogUtil.gLogPost(activity,"lifeCycle","onPause",GLogUtil.getJsonParams(null, "{}"));
    }
    @Override
    public void resume(Activity activity) {
        onResume(activity);
    }
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        SdkProvider.getInstance().onResume(activity);

        GLogUtil.gLogPost(activity,"lifeCycle","onResume",GLogUtil.getJsonParams(null, "{}"));
    }
    @Override
    public void stop(Activity activity) {
        onStop(activity);
    }
    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        SdkProvider.getInstance().onStop(activity);
        GLogUtil.gLogPost(activity,"lifeCycle","onStop",GLogUtil.getJsonParams(null, "{}"));
    }
    @Override
    public void restart(Activity activity) {
        onRestart(activity);
    }
    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        SdkProvider.getInstance().onRestart(activity);
        GLogUtil.gLogPost(activity,"lifeCycle","onRestart",GLogUtil.getJsonParams(null, "{}"));
    }
    @Override
    public void destroy(Activity activity) {
        onDestroy(activity);
    }
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        SdkProvider.getInstance().onDestroy(activity);
        // Clearing initFlag means the game must call initialize again after a destroy before login
        // is accepted.
        initFlag = false;
        hasLoginView = false;

        GLogUtil.gLogPost(activity,"lifeCycle","onDestroy",GLogUtil.getJsonParams(null, "{}"));
    }
    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        super.onNewIntent(activity, newIntent);
        SdkProvider.getInstance().onNewIntent(activity, newIntent);
        GLogUtil.gLogPost(activity,
                "lifeCycle",
                "onNewIntent", GLogUtil.getJsonParams(null, "{}"));
    }
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        // Instance state is not forwarded to SdkProvider; only the base class and the log see it.
        super.onSaveInstanceState(activity,outState);
        GLogUtil.gLogPost(activity,
                "lifeCycle",
                "onSaveInstanceState", GLogUtil.getJsonParams(null, "{}"));

    }
    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        super.onRestoreInstanceState(activity,savedInstanceState);
        GLogUtil.gLogPost(
                activity,
                "lifeCycle",
                "onRestoreInstanceState",
                GLogUtil.getJsonParams(null, "{}")
        );
    }
    @Override
    public void onBackPressed(Activity activity) {
        super.onBackPressed(activity);
    }
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Key-down is delegated to the base class, which decides whether the event is consumed.
        return super.onKeyDown(activity, keyCode, event);
    }
    @Override
    public boolean onKeyUp(Activity activity, int keyCode, KeyEvent event) {
        // Returns false without calling the base class or SdkProvider, so every key-up is reported
        // as not handled here.
        return false;
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity,hasFocus);
    }
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig){
        super.onConfigurationChanged(activity,newConfig);
    }
    /**
     * Left empty: attaching to a window triggers no base, SdkProvider or log call.
     */
    @Override
    public void onAttachedToWindow() {}
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This overload carries no activity, so the stored mActivity is used for both SdkProvider
        // and the log post.
        SdkProvider.getInstance().onNewIntent(mActivity, intent);
        GLogUtil.gLogPost(mActivity,"lifeCycle","onNewIntent",GLogUtil.getJsonParams(null, "{}"));
    }
    /*对启动Activity进行回调*/
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        // The result reaches only the base class and the log, not SdkProvider.
        super.onActivityResult(activity,requestCode,resultCode,data);
        GLogUtil.gLogPost(activity,"lifeCycle","onActivityResult",GLogUtil.getJsonParams(null, "{}"));
    }
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
        // The request code goes into the log parameters as a string, for example 159 becomes
        // "159".
        Map<String,String> map = new HashMap<>();
        map.put("requestCode",""+requestCode);
        GLogUtil.gLogPost(activity,"lifeCycle","onRequestPermissionsResult",GLogUtil.getJsonParams(map, "{}"));
        //request code of the READ_PHONE_STATE request in checkPermissionFirst
        if (requestCode == 159) {
            com.galmera.gameplus.utils.log.Log.debug(TAG, "sdk version > 23 SdkProvider.getInstance().onApplicationCreate");
            // Runs for this request code whether the permission was granted or denied, so a
            // refusal never blocks SdkProvider initialization.
            SdkProvider.getInstance().init(activity);
        }
    }

    @Override
    public void onUserAgreement(Activity activity, boolean browse, boolean onAgree) {
        super.onUserAgreement(activity, browse, onAgree);
        // Mirrors the user's answer into the inherited agreeFlag, which initializeUI checks to
        // decide whether the agreement flow must run.
        agreeFlag = onAgree;
        mActivity = activity;
        // Persists the answer; a successful login later also writes true under this key.
        SharedPreferencesUtil.setSharedPreferences(activity, "agreement_checkbox_selected", onAgree);
        if(isFromSwitchAccount){
            isFromSwitchAccount = false;
            if (agreeFlag) {
                // Continues the pending switch: loginUI receives the callback stored by
                // switchAccountUI and the action name "switchAccount", so the login result reaches
                // the game's switch callback.
                loginUI(activity, mSwitchCallback,"switchAccount");
            }else{
                // Cleared so the refused switch does not leave a later login rejected as already
                // in progress.
                hasLoginView = false;
                doCallback(activity, mSwitchCallback, Constants.ERROR_LOGIN_FAILED
                        , "\u7528\u6237\u4e0d\u540c\u610f\u9690\u79c1\u653f\u7b56\uff0c\u5207\u6362\u8d26\u53f7\u5931\u8d25", new HashMap<>(), "switchAccount");
            }

        }
    }

    @Override
    protected void doPrivacyAgreementUI(final Activity activity, final String gameId, final IGHomeApi.Callback agreementCallback) {
        //从测试文件读取GPOP GUID
        if(Config.GPOP_GUID.equals("") && FileHelper.isFileExist(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GTest.txt")){
            Config.GPOP_GUID = FileHelper.readFile(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"GTest.txt");
            com.galmera.gameplus.utils.log.Log.debug("GHome","file_gpopId:"+Config.GPOP_GUID);
        }

        // From here on the SDK owns the agreement dialog, which changes how loginUI and
        // switchAccountUI treat the agreement.
        isSdkAgreement = true;
        mActivity = activity;
        super.doPrivacyAgreementUI(activity, gameId, agreementCallback);
        // Config starts from the stored URLs; they are replaced with the fetched ones only when
        // the user accepts.
        Config.AGREEMENT_URL_PRIVACY = AgreementUtilNew.getAgreementPrivacyUrl(activity);
        Config.AGREEMENT_URL_SERVICE = AgreementUtilNew.getAgreementServiceUrl(activity);
        // 接口：获取隐私协议版本信息
        final String KEY_AGREEMENT_VERSION_NEW = SharedPreferencesUtil.getSharedPreferencesValue(activity, "KEY_AGREEMENT_VERSION_NEW", "0");
        final String reqScene = SharedPreferencesUtil.getSharedPreferencesValue(activity, "agreement_status", "ghome_install");
        GamePlus.getAgreementContentNew(this,activity, gameId, reqScene, KEY_AGREEMENT_VERSION_NEW, new HttpDefaultCallback<GetAgreementVersionAContent>() {
            @Override
            public void callback(int code, String msg, final GetAgreementVersionAContent data) {
                // Code 0 with content goes to afterPrivacyShow; any other code or missing content
                // shows a retry dialog.
                if(code == 0 && data!= null){
                    afterPrivacyShow(activity,gameId, agreementCallback,data);

                }else{
                    new com.galmera.gameplus.dialog.CommonDialog.Builder(activity).setDescribe2(ResourceFinder.getString(activity, "gl_agreement_retry")).setHighlightColor(Color.TRANSPARENT)
                            .setConfirmStr(ResourceFinder.getString(activity, "dlg_autologin_cancel")).setConfirmOnClickListener(new com.galmera.gameplus.dialog.CommonDialog.OnClickListener() {

                        @Override
                        public void onClick(Dialog dialog, View view) {
                            // The retry happens once: if this second request also fails, failure
                            // is reported instead of showing the dialog again.
                            GamePlus.getAgreementContentNew(this,activity, gameId, reqScene,KEY_AGREEMENT_VERSION_NEW, new HttpDefaultCallback<GetAgreementVersionAContent>() {
                                @Override
                                public void callback(int code, String msg, final GetAgreementVersionAContent data) {
                                    if(code == 0 && data!= null){
                                        afterPrivacyShow(activity,gameId, agreementCallback,data);
                                    }else{
                                        // Failure reporting clears agreeFlag so a later initialize
                                        // still runs the agreement flow.
                                        agreeFlag = false;
                                        doCallback(activity,agreementCallback, Constants.ERROR_AGREEMENT_FAILED,
                                                "\u9690\u79c1\u653f\u7b56\u63a5\u53e3\u534f\u8bae\u5185\u5bb9\u4e3a\u7a7a, \u8be5\u63a5\u53e3\u5931\u8d25",new HashMap<String,String>(),"agreementAction");
                                    }
                                }
                            });
                        }
                    }).setCancelStr(ResourceFinder.getString(activity, "dlg_loginclose_ok"))
                            .setCancelOnClickListener(new com.galmera.gameplus.dialog.CommonDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    // Cancelling the retry dialog reports the same agreement
                                    // failure as a failed retry.
                                    agreeFlag = false;
                                    doCallback(activity,agreementCallback, Constants.ERROR_AGREEMENT_FAILED,
                                            "\u9690\u79c1\u653f\u7b56\u63a5\u53e3\u534f\u8bae\u5185\u5bb9\u4e3a\u7a7a, \u8be5\u63a5\u53e3\u5931\u8d25",new HashMap<String,String>(),"agreementAction");
                                }
                            }).isCustomAlertDialog(true).create().show();

                }

            }
        });
    }

    private void resetAgreementScene(final Context context) {
        // Writes "ghome_reopen" as the scene so the next agreement request no longer uses the
        // "ghome_install" default.
        String reqScene = "ghome_reopen";
        SharedPreferencesUtil.setSharedPreferences(context, "agreement_status", reqScene);
    }

    private void afterPrivacyShow(final Activity activity, String gameId,final IGHomeApi.Callback agreementCallback, final GetAgreementVersionAContent data) {
        // Status 1 means the agreement must be shown; any other status is treated as already
        // agreed and answered with success without a dialog.
        if (data.status == 1) {
            //弹出隐私协议并实现操作
            String agreementService = null;
            String agreementPrivacy = null;
            String agreementAllContent = null;

            // Entries are sorted by type: 1 gives the service URL, 2 the privacy URL, 0 the full
            // content text; null entries are skipped, a later entry of the same type replaces an
            // earlier one, and missing types stay null.
            for (AgreementDetail agreementDetail : data.agreements) {
                if (agreementDetail != null) {
                    if (agreementDetail.type == 1) {
                        agreementService = agreementDetail.url;
                    } else if (agreementDetail.type == 2) {
                        agreementPrivacy = agreementDetail.url;
                    } else if (agreementDetail.type == 0) {
                        agreementAllContent = agreementDetail.content;
                    }
                }
            }

            // The dialog uses the light theme style looked up by name.
            final AgreementOperationDialog dialog = new AgreementOperationDialog(activity, ResourceFinder.getStyleId(activity, "gl_app_theme_light"));

            /**
             * 设置Web页面展示内容
             */
            dialog.setContentUrl(agreementAllContent);

            // Final copies let the listeners below use the values chosen in the loop.
            final String finalAgreementService = agreementService;
            final String finalAgreementPrivacy = agreementPrivacy;
            final String finalAgreementContent = agreementAllContent;
            /**
             * 设置操作回调监听
             */
            dialog.setOperationListener(new AgreementOperationDialog.AgreementOperationListener() {
                @Override
                public void onOperateCallback(boolean isAgreeAgreement) {
                    if (isAgreeAgreement) {

                        // onUserAgreement runs first, so agreeFlag, the checkbox key and any
                        // pending switch account are handled before the new URLs and version are
                        // stored and success is reported.
                        onUserAgreement(activity,true,true);

                        Config.AGREEMENT_URL_SERVICE = finalAgreementService;
                        Config.AGREEMENT_URL_PRIVACY = finalAgreementPrivacy;
                        //update
                        AgreementUtilNew.updateAgreementVersion(activity, "" + data.version, Config.AGREEMENT_URL_SERVICE, Config.AGREEMENT_URL_PRIVACY);
                        agreeFlag = true;
                        doCallback(activity,agreementCallback, 0,
                                "\u534f\u8bae\u63a5\u53e3\u6210\u529f",new HashMap<String,String>(),"agreementAction");

                    } else {
                        // Refusing opens a second dialog: confirming shows a fresh agreement
                        // dialog with the same content, cancelling reports the refusal.
                        new com.galmera.gameplus.dialog.CommonDialog.Builder(activity).setDescribe2(ResourceFinder.getString(activity, "gl_reread_privacy_text")).setHighlightColor(Color.TRANSPARENT)
                                .setConfirmStr("重试").setConfirmOnClickListener(new com.galmera.gameplus.dialog.CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                final AgreementOperationDialog dialog1 = new AgreementOperationDialog(activity, ResourceFinder.getStyleId(activity, "gl_app_theme_light"));
                                /**
                                 * 设置Web页面展示内容
                                 */
                                dialog1.setContentUrl(finalAgreementContent);
                                /**
                                 * 设置操作回调监听
                                 */
                                dialog1.setOperationListener(new AgreementOperationDialog.AgreementOperationListener() {
                                    @Override
                                    public void onOperateCallback(boolean agreeExcellent) {
                                        // Only one re-read is offered: a refusal in this dialog
                                        // reports failure without another prompt.
                                        if (agreeExcellent) {

                                            onUserAgreement(activity,true,true);

                                            Config.AGREEMENT_URL_SERVICE = finalAgreementService;
                                            Config.AGREEMENT_URL_PRIVACY = finalAgreementPrivacy;
                                            //update
                                            AgreementUtilNew.updateAgreementVersion(activity, "" + data.version, Config.AGREEMENT_URL_SERVICE, Config.AGREEMENT_URL_PRIVACY);
                                            agreeFlag = true;
                                            doCallback(activity,agreementCallback, 0,
                                                    "\u534f\u8bae\u63a5\u53e3\u540c\u610f\u6210\u529f",new HashMap<String,String>(),"agreementAction");
                                        } else {
                                            agreeFlag = false;

                                            // The re-read refusal passes browse as true, while the
                                            // cancel path below passes false.
                                            onUserAgreement(activity,true,false);

                                            doCallback(activity,agreementCallback, Constants.ERROR_AGREEMENT_FAILED,
                                                    "\u7528\u6237\u62d2\u7edd\u9690\u79c1\u653f\u7b56\uff0c\u8be5\u63a5\u53e3\u5931\u8d25",new HashMap<String,String>(),"agreementAction");
                                        }
                                    }
                                });
                                dialog1.show();
                            }
                        }).setCancelStr("取消").setCancelOnClickListener(new com.galmera.gameplus.dialog.CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                agreeFlag = false;

                                // Cancelling without re-reading passes browse as false, and the
                                // game receives ERROR_AGREEMENT_FAILED.
                                onUserAgreement(activity,false,false);

                                doCallback(activity,agreementCallback, Constants.ERROR_AGREEMENT_FAILED,
                                        "\u7528\u6237\u62d2\u7edd\u9690\u79c1\u653f\u7b56\uff0c\u8be5\u63a5\u53e3\u5931\u8d25",new HashMap<String,String>(),"agreementAction");
                            }
                        }).create().show();
                    }
                }
            });
            dialog.show();

        } else {

            // No dialog is needed, so agreement is recorded as given, the scene is reset to
            // "ghome_reopen" and success is reported.
            onUserAgreement(activity,false,true);
            //勾选隐私协议
            SharedPreferencesUtil.setSharedPreferences(activity, "agreement_checkbox_selected", true);
            agreeFlag = true;

            //重置场景变量
            resetAgreementScene(activity);

            doCallback(activity, agreementCallback, 0,
                    "\u534f\u8bae\u63a5\u53e3\u6210\u529f",new HashMap<String,String>(),"agreementAction");
        }
    }

    //隐私协议
    private void agreementAction(final Activity activity, final String gameId, final IGHomeApi.Callback callback) {
        // Same fetch as doPrivacyAgreementUI, but the callback gets plain codes (0 or -1) with a
        // null map, and success continues to checkPermissionFirst.
        Config.AGREEMENT_URL_PRIVACY = AgreementUtilNew.getAgreementPrivacyUrl(activity);
        Config.AGREEMENT_URL_SERVICE = AgreementUtilNew.getAgreementServiceUrl(activity);
        // 接口：获取隐私协议版本信息
        final String KEY_AGREEMENT_VERSION_NEW = SharedPreferencesUtil.getSharedPreferencesValue(activity, "KEY_AGREEMENT_VERSION_NEW", "0");
        final String reqScene = SharedPreferencesUtil.getSharedPreferencesValue(activity, "agreement_status", "ghome_install");
        GamePlus.getAgreementContentNew(this,activity, gameId, reqScene, KEY_AGREEMENT_VERSION_NEW, new HttpDefaultCallback<GetAgreementVersionAContent>() {
            @Override
            public void callback(int code, String msg, final GetAgreementVersionAContent data) {
                if(code == 0 && data!= null){
                    // Status 1 shows the agreement dialog through dealAgreementContent; other
                    // statuses count as agreed at once.
                    if (data.status == 1) {
                        //弹出隐私协议并实现操作
                        dealAgreementContent(activity, data.version, data, callback);
                    } else {

                        onUserAgreement(activity,false,true);
                        SharedPreferencesUtil.setSharedPreferences(activity, "agreement_checkbox_selected", true);
                        agreeFlag = true;
                        //重置场景变量
                        resetAgreementScene(activity);

                        // The callback runs before checkPermissionFirst, so initializeUI starts
                        // afterAgreementInit before the permission check or SdkProvider.init.
                        callback.callback(0, "", null);
                        //nextAction
                        checkPermissionFirst(activity);
                    }

                }else{
                    // A failed or empty response shows a retry dialog; this path does not call
                    // onUserAgreement on failure.
                    new com.galmera.gameplus.dialog.CommonDialog.Builder(activity).setDescribe2(ResourceFinder.getString(activity, "gl_agreement_retry")).setHighlightColor(Color.TRANSPARENT)
                            .setConfirmStr(ResourceFinder.getString(activity, "dlg_autologin_cancel")).setConfirmOnClickListener(new com.galmera.gameplus.dialog.CommonDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View view) {
                            GamePlus.getAgreementContentNew(this,activity, gameId, reqScene, KEY_AGREEMENT_VERSION_NEW, new HttpDefaultCallback<GetAgreementVersionAContent>() {
                                @Override
                                public void callback(int retryCode, String retryMsg, final GetAgreementVersionAContent data) {
                                    // The retry applies the same status handling as the first
                                    // response.
                                    if(retryCode == 0 && data!= null){
                                        if (data.status == 1) {
                                            //弹出隐私协议并实现操作
                                            dealAgreementContent(activity, data.version, data, callback);
                                        } else {

                                            onUserAgreement(activity,false,true);
                                            SharedPreferencesUtil.setSharedPreferences(activity, "agreement_checkbox_selected", true);
                                            agreeFlag = true;

                                            //重置场景变量
                                            resetAgreementScene(activity);

                                            callback.callback(0, "", null);
                                            //nextAction
                                            checkPermissionFirst(activity);
                                        }
                                    }else{
                                        agreeFlag = false;
                                        // The message reported is msg from the first failed
                                        // request, captured from the outer callback.
                                        callback.callback(-1, msg, null);
                                    }
                                }
                            });
                        }
                    }).setCancelStr(ResourceFinder.getString(activity, "dlg_loginclose_ok"))
                            .setCancelOnClickListener(new com.galmera.gameplus.dialog.CommonDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    agreeFlag = false;

                                    // Cancelling sets agreeFlag false and reports -1, so
                                    // initializeUI answers with ERROR_INIT_FAILED.
                                    callback.callback(-1, msg, null);
                                }
                            }).isCustomAlertDialog(true).create().show();


                }
            }
        });

    }

    /**
     * Shows the agreement for agreementAction; unlike afterPrivacyShow it never calls
     * onUserAgreement, so agreement_checkbox_selected is not written on this path, and acceptance
     * continues to checkPermissionFirst.
     */
    private void dealAgreementContent(final Activity activity, final int versionNew, final GetAgreementVersionAContent data, final IGHomeApi.Callback callback) {
        //弹出隐私协议并实现操作
        String agreementService = null;
        String agreementPrivacy = null;
        String agreementAllContent = null;
        // Same type sorting as afterPrivacyShow: 1 service URL, 2 privacy URL, 0 content text,
        // last entry of a type wins.
        for (AgreementDetail agreementDetail : data.agreements) {
            if (agreementDetail != null) {
                if (agreementDetail.type == 1) {
                    agreementService = agreementDetail.url;
                } else if (agreementDetail.type == 2) {
                    agreementPrivacy = agreementDetail.url;
                } else if (agreementDetail.type == 0) {
                    agreementAllContent = agreementDetail.content;
                }
            }
        }

        final AgreementOperationDialog dialog = new AgreementOperationDialog(activity, ResourceFinder.getStyleId(activity, "gl_app_theme_light"));

        /**
         * 设置Web页面展示内容
         */
        dialog.setContentUrl(agreementAllContent);

        final String finalAgreementService = agreementService;
        final String finalAgreementPrivacy = agreementPrivacy;
        final String finalAgreementAllContent = agreementAllContent;

        /**
         * 设置操作回调监听
         */
        dialog.setOperationListener(new AgreementOperationDialog.AgreementOperationListener() {
            @Override
            public void onOperateCallback(boolean isAgreeAgreement) {
                if (isAgreeAgreement) {
                    // Accepted URLs replace the stored ones in Config before the version is
                    // persisted.
                    Config.AGREEMENT_URL_SERVICE = finalAgreementService;
                    Config.AGREEMENT_URL_PRIVACY = finalAgreementPrivacy;
                    //update
                    AgreementUtilNew.updateAgreementVersion(activity, "" + versionNew, Config.AGREEMENT_URL_SERVICE, Config.AGREEMENT_URL_PRIVACY);
                    agreeFlag = true;
                    // Success is reported before the permission check, matching the non-dialog
                    // branch of agreementAction.
                    callback.callback(0, "", null);
                    //nextAction
                    checkPermissionFirst(activity);
                } else {
                    // A first refusal offers one re-read of the same content; a second refusal or
                    // cancel reports -1 with an empty message.
                    new com.galmera.gameplus.dialog.CommonDialog.Builder(activity).setDescribe2(ResourceFinder.getString(activity, "gl_reread_privacy_text")).setHighlightColor(Color.TRANSPARENT)
                            .setConfirmStr("重试").setConfirmOnClickListener(new com.galmera.gameplus.dialog.CommonDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View view) {
                            final AgreementOperationDialog dialog1 = new AgreementOperationDialog(activity, ResourceFinder.getStyleId(activity, "gl_app_theme_light"));
                            /**
                             * 设置Web页面展示内容
                             */
                            dialog1.setContentUrl(finalAgreementAllContent);
                            /**
                             * 设置操作回调监听
                             */
                            dialog1.setOperationListener(new AgreementOperationDialog.AgreementOperationListener() {
                                @Override
                                public void onOperateCallback(boolean agreeExcellent) {
                                    if (agreeExcellent) {
                                        Config.AGREEMENT_URL_SERVICE = finalAgreementService;
                                        Config.AGREEMENT_URL_PRIVACY = finalAgreementPrivacy;
                                        //update
                                        AgreementUtilNew.updateAgreementVersion(activity, "" + versionNew, Config.AGREEMENT_URL_SERVICE, Config.AGREEMENT_URL_PRIVACY);
                                        agreeFlag = true;
                                        callback.callback(0, "", null);

                                        checkPermissionFirst(activity);
                                    } else {
                                        agreeFlag = false;

                                        callback.callback(-1, "", null);
                                    }
                                }
                            });
                            dialog1.show();
                        }
                    }).setCancelStr("取消").setCancelOnClickListener(new com.galmera.gameplus.dialog.CommonDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View view) {
                            agreeFlag = false;
                            // Cancel clears agreeFlag, leaving initialize to run the agreement
                            // again next time.
                            callback.callback(-1, "", null);
                        }
                    }).create().show();
                }
            }
        });
        dialog.show();
    }

    //权限检查
    private void checkPermissionFirst(Activity activity){
        // Without an activity neither the permission check nor SdkProvider.init runs.
        if(activity == null){ return; }

        // Meta-data NEED_READ_PHONE_STATE set to "false" skips the permission and initializes
        // SdkProvider directly; a missing value falls to the permission check.
        if(ManifestUtil.getMetaData(activity,"NEED_READ_PHONE_STATE")!=null
                && ManifestUtil.getMetaData(activity,"NEED_READ_PHONE_STATE").equals("false")){
            SdkProvider.getInstance().init(activity);
        }else{

            int status = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            // Apart from a null activity, each branch ends in SdkProvider.init, either here or,
            // for the request branch, in onRequestPermissionsResult with code 159.
            if(status != PackageManager.PERMISSION_GRANTED){
                // On Android 10 (Q) and later the permission is not requested even when missing;
                // SdkProvider initializes without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    SdkProvider.getInstance().init(activity);
                } else {
                    // Below Q, a request is made only when isInHideDays returns false for
                    // "gh_READ_PHONE_STATE"; otherwise initialization proceeds without asking.
                    boolean ishide = isInHideDays(activity, "gh_READ_PHONE_STATE");
                    if (ishide == false){
                        // The request time is stored under the same key that isInHideDays
                        // receives, before the request is made.
                        SharedPreferencesUtil.setSharedPreferences(activity, "gh_READ_PHONE_STATE", System.currentTimeMillis());
                        PermissionMgrHelper.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE},159);
                    }else{
                        SdkProvider.getInstance().init(activity);
                    }
                }
            } else {
                com.galmera.gameplus.utils.log.Log.debug(TAG, "sdk version <=23 SdkProvider.getInstance().onApplicationCreate");
                SdkProvider.getInstance().init(activity);
            }
        }
    }

    /**
     * initialization
     * activity         the calling activity
     * gameId           game id
     * callback
     * */
    @Override
    protected void initializeUI(final Activity activity, final String gameId, final IGHomeApi.Callback callback) {
        com.galmera.gameplus.utils.log.Log.debug(TAG, "GHome.initialize() -> gameId=" + gameId);

        // Debug logging follows the host app's FLAG_DEBUGGABLE; a null activity or missing
        // application info turns it off.
        if (activity != null && activity.getApplicationInfo() != null && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            com.galmera.gameplus.utils.log.Log.isDebug = true;
        } else {
            com.galmera.gameplus.utils.log.Log.isDebug = false;
        }
        mActivity = activity;

        // Config.APP_ID is read later by switchAccountUI and beforeLoginAgree when they fetch
        // agreement content.
        Config.APP_ID = gameId;

        // Without prior agreement, initialization waits for agreementAction: success continues to
        // afterAgreementInit, anything else ends with ERROR_INIT_FAILED.
        if (!agreeFlag) {

            isSdkAgreement=true;
            agreementAction(activity, gameId, new IGHomeApi.Callback() {
                @Override
                public void callback(int resultCode, String resultMsg, Map<String, String> result) {
                    if (resultCode == 0) {
                        afterAgreementInit(activity,gameId,callback);
                    } else {
                        doCallback(activity, callback, Constants.ERROR_INIT_FAILED,
                                "\u7528\u6237\u672a\u540c\u610f\u9690\u79c1\u653f\u7b56\uff0c\u521d\u59cb\u5316\u5931\u8d25", new HashMap<String, String>(), "initialize");
                    }
                }
            });
        }else{
            // With agreement already given, the permission check and initialization start together
            // without showing an agreement.
            checkPermissionFirst(activity);

            afterAgreementInit(activity,gameId,callback);

        }

    }

    private void afterAgreementInit(final Activity activity,String gameId,IGHomeApi.Callback callback){
        String f_gpopId="";
        // The test file is read on every call, so its contents overwrite Config.GPOP_GUID each
        // time it exists.
        if(FileHelper.isFileExist(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GTest.txt")){
            Config.GPOP_GUID = FileHelper.readFile(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"GTest.txt");
            f_gpopId = String.format("file_gpopId:%s", Config.GPOP_GUID);
            android.util.Log.e("AppInfo",f_gpopId);
        }
        // Already initialized: the configuration is not fetched again; only the float window step
        // runs and success is reported with an empty message.
        if (initFlag) {
            String needFloatWindowA = Config.NEEDFLOATWINDOWAPERMISSION;
            // A missing value counts as "1"; only "0" skips the float window permission page. For
            // example "0" skips it while null or "1" opens it.
            if(StringUtils.isNull(needFloatWindowA)) needFloatWindowA = "1";
            if (!"0".equals(needFloatWindowA)) {
                PermissionMgrHelper.jumpToFloatWindowPermissionPage(activity);
            }
            com.galmera.gameplus.utils.log.Log.debug(TAG, "initializeUI() ->needFloatWindowPermission: " + needFloatWindowA);
            doCallback(activity, callback, 0, "", new HashMap<String, String>(), "initialize");
        } else {
            try {
                GamePlus.my_setSdkVersion("8.5.5.0");
                GamePlus.my_initGame(activity, gameId, false);

                Map<String, String> map = new HashMap<>();
                map.put("humeVersion", Config.GHUME_VERSION);
                map.put("humeChannelId", Config.GHUME_CHANNEL_ID);
                GLogUtil.gLogPost(activity,"HeadLineSdk","HumeSDK.getChannel",GLogUtil.getJsonParams(map, "{}"));


                //log init
                com.galmera.gameplus.utils.log.Log.addAdapter(new com.galmera.gameplus.utils.log.ConsoleAdapter(0));

                // The configuration arrives in this callback; a nonzero code reports
                // ERROR_INIT_FAILED with the message Constants.getErrorMsg maps from that code,
                // and initFlag stays false.
                GamePlus.my_getAppConfiguration(this, activity, CHANNEL_MARKET_CODE, new ErrorCallback() {
                    @Override
                    public void callback(int code, String msg) {
                        if (code != 0) {
                            doCallback(activity, callback, Constants.ERROR_INIT_FAILED, Constants.getErrorMsg(code), new HashMap<>(), "initialize");
                        } else {
                            // The error code list is requested for the same game id and channel
                            // code before initialization is declared complete.
                            GamePlus.my_initErrorCodeList(this, activity, gameId, CHANNEL_MARKET_CODE);

                            String needFloatWindow = Config.NEEDFLOATWINDOWAPERMISSION;
                            if(StringUtils.isNull(needFloatWindow)) needFloatWindow = "1";
                            if (!"0".equals(needFloatWindow)) {
                                PermissionMgrHelper.jumpToFloatWindowPermissionPage(activity);
                            }

                            // initFlag is set before the success callback, so a login started from
                            // inside that callback passes the check in loginUI.
                            initFlag = true;
                            doCallback(activity, callback, 0, "初始化成功",
                                    new HashMap<String, String>(),
                                    "initialize");
                        }
                    }
                });
            } catch (Exception e) {
                // An exception thrown while starting initialization reports ERROR_INIT_FAILED and
                // leaves initFlag false.
                e.printStackTrace();
                doCallback(activity, callback, Constants.ERROR_INIT_FAILED, "初始化失败", new HashMap<String, String>(), "initialize");
            }
        }
    }

    /**用户登录接口
     * activity         the calling activity
     * callback         result callback
     * */
    @Override
    protected void loginUI(final Activity activity, final IGHomeApi.Callback callback, final String actionName) {
        com.galmera.gameplus.utils.log.Log.debug(TAG, "GHome.login()");

        // Login is refused with ERROR_INIT_NOT_FINISHED until afterAgreementInit has set initFlag.
        if(!initFlag){
            doCallback(activity, callback, Constants.ERROR_INIT_NOT_FINISHED, "没有初始化", new HashMap<String, String>(), actionName);
            return;
        }
        // After a logout, when the SDK owns the agreement, beforeLoginAgree fetches it again; a
        // refusal ends the login with ERROR_AGREEMENT_FAILED and no login view opens.
        if(isSdkAgreement() && isFromLogout()){
            beforeLoginAgree(activity, new IGHomeApi.Callback() {
                @Override
                public void callback(int resultCode, String resultMsg, Map<String, String> result) {
                    if (resultCode != 0) {
                        doCallback(activity, callback, Constants.ERROR_AGREEMENT_FAILED, "\u7528\u6237\u62d2\u7edd\u9690\u79c1\u653f\u7b56\uff0c\u8be5\u63a5\u53e3\u5931\u8d25", new HashMap<String, String>(), actionName);
                        return;
                    }
                    afterLoginAgree(activity,callback,actionName);
                }
            });
        }else{
            afterLoginAgree(activity,callback,actionName);
        }

    }
    private void afterLoginAgree(final Activity activity, final IGHomeApi.Callback callback, final String actionName){

        //client activation
        ServerApi.activate(activity, activity, null);

        if (hasLoginView) {
            com.galmera.gameplus.utils.log.Log.debug(TAG, "login view existed");
            // A second login while a view is open is answered at once with -10869643 and opens
            // nothing.
            doCallback(activity, callback, -10869643,
                    "\u6b63\u5728\u767b\u5f55\uff0c\u8bf7\u7a0d\u540e\uff01", new HashMap<String, String>(), actionName);
        } else {
            // Marked before the view opens so a call arriving while it is showing hits the check
            // above.
            hasLoginView = true;
                    GamePlus.my_loginView(activity, new LoginCallback() {
                        @Override
                        public void callback(final int code, final String msg, final Map<String, String> data) {
                            com.galmera.gameplus.utils.log.Log.debug(TAG, "my_loginView return code = " + code + ",data = " + data.toString());
                            // Only codes 0 and -100 end the view and reach the game callback;
                            // other codes are not forwarded and leave hasLoginView set.
                            if (code == 0 || code == -100) {
                                hasLoginView = false;
                                doCallback(activity, callback, code, msg, data, actionName);
                            }
                            if (code == 0) {
                                SharedPreferencesUtil.setSharedPreferences(activity, "agreement_checkbox_selected", true);
                                // When phone_md5 is missing or empty, userid fills all three
                                // report fields; otherwise the three md5 values are reported.
                                if (data.get("phone_md5") == null || data.get("phone_md5").equals("")) {
                                    GLog.reportAppInfo(data.get("userid"), data.get("userid"), data.get("userid"));
                                } else {
                                    GLog.reportAppInfo(data.get("phone_md5"), data.get("mid_md5"), data.get("sndaid_md5"));
                                }

                                String isNewUser = data.get("isNewUser");
                                if (isNewUser != null) {
                                    // A returned isNewUser of "0" sends SdkProvider a registration
                                    // notice with method "mobile", result_code "0" and the user
                                    // id.
                                    if (isNewUser.equals("0")) {
                                        Map<String, String> registerMap = new HashMap<String, String>();
                                        registerMap.put("method", "mobile");
                                        registerMap.put("result_code", "0");
                                        registerMap.put("isNewUser", isNewUser);
                                        registerMap.put("userId", data.get("userid"));
                                        SdkProvider.getInstance().notifyAfterRegisterFinished(activity,registerMap);
                                    }
                                }
                            }

                        }
                    }, false, false);
        }
    }

    /**login out
     * activity         the calling activity
     * callbackLogout   result callback
     * */
    @Override
    protected void logoutUI(final Activity activity, final IGHomeApi.Callback callbackLogout) {
        com.galmera.gameplus.utils.log.Log.debug(TAG, "GHome.logout()");
        GamePlus.my_logoutView(this, activity, new ResultCallback() {
            @Override
            public void callback(int code, String msg, Map<String, String> map) {
                // The user id is cleared whatever code the logout returned, and that code and
                // message go to the game unchanged.
                SdkProvider.getInstance().setUserID(activity, null);

                // Scene "ghome_logout" and the isFromLogout flag make the next loginUI re-check
                // the agreement when the SDK owns it.
                SharedPreferencesUtil.setSharedPreferences(activity, "agreement_status", "ghome_logout");
                setIsFromLogout(true);
                doCallback(activity, callbackLogout, code, msg, map,"logout");
            }
        });
    }

    /**
     * Callback of the switch in progress; kept so onUserAgreement can finish the switch after the
     * game shows the agreement, and replaced by each new switch.
     */
    private IGHomeApi.Callback mSwitchCallback;
    /**switch account
     * logs out, then logs in again or hands the privacy agreement to agreementCallback
     * activity         the calling activity
     * */
    @Override
    protected void switchAccountUI(final Activity activity, final IGHomeApi.Callback agreementCallback,final IGHomeApi.Callback callbackSwitchAccount) {
        this.mSwitchCallback = callbackSwitchAccount;
        com.galmera.gameplus.utils.log.Log.debug(TAG, "GHome.switchAccountUI() -> activity, agreementCallback, apiCallback");
        GamePlus.my_logoutView(this, activity, new ResultCallback() {
            @Override
            public void callback(int code, String msg, Map<String, String> map) {
                // Logout always comes first; the user id is cleared before either continuation.
                SdkProvider.getInstance().setUserID(activity, null);

                // SDK-owned agreement: the logout state is recorded and loginUI runs at once, so
                // beforeLoginAgree handles the agreement inside the login.
                if(isSdkAgreement()){
                    SharedPreferencesUtil.setSharedPreferences(activity, "agreement_status", "ghome_logout");
                    setIsFromLogout(true);
                    loginUI(activity,mSwitchCallback,"switchAccount");
                }else{
                    // Caller-owned agreement: the SDK fetches the content and hands it to
                    // agreementCallback; the switch resumes when the game calls onUserAgreement.
                    // With no agreementCallback the switch stops after logout and
                    // callbackSwitchAccount is not called.
                    if (agreementCallback != null) {

                        // Set before the request so the onUserAgreement call that follows
                        // continues the switch.
                        isFromSwitchAccount = true;
                        GamePlus.getAgreementContentNew(activity, activity, Config.APP_ID, "ghome_logout",
                                SharedPreferencesUtil.getSharedPreferencesValue(activity, "KEY_AGREEMENT_VERSION_NEW", "0"),
                                new HttpDefaultCallback<GetAgreementVersionAContent>(){

                            @Override
                            public void callback(int code, String msg, GetAgreementVersionAContent data) {
                                Map<String,String> agreementInfoMap = new HashMap<String,String>();
                                if(code == 0 && data!= null){
                                    // The fetched version is stored at once, before the user
                                    // answers.
                                    SharedPreferencesUtil.setSharedPreferences(activity, "KEY_AGREEMENT_VERSION_NEW", ""+data.version);

                                    // The map holds status and version; privacyContent and
                                    // privacyUrl are added from the type 0 entry only when status
                                    // is 1.
                                    agreementInfoMap.put("status",""+data.status);
                                    agreementInfoMap.put("version",""+data.version);
                                    if((""+data.status).equals("1")){
                                        for (AgreementDetail agreementDetail : data.agreements) {
                                            if (agreementDetail != null && agreementDetail.type == 0) {
                                                agreementInfoMap.put("privacyContent",agreementDetail.content);
                                                agreementInfoMap.put("privacyUrl",agreementDetail.url);
                                            }
                                        }
                                    }
                                }

                                // A failed request passes its code through with an empty map.
                                agreementCallback.callback(code,"请做隐私协议弹框处理", agreementInfoMap);
                            }
                        });
                    }
                }

            }
        });
    }

    @Override
    protected boolean isSdkAgreement() {
        // Exposes the flag to the base class.
        return isSdkAgreement;
    }
    /***
     * 调用登录前隐私协议登录的实现
     * */
    @Override
    protected void beforeLoginAgree(final Activity activity, final IGHomeApi.Callback callback) {

        // 接口：获取隐私协议版本信息
        final String KEY_AGREEMENT_VERSION_NEW = SharedPreferencesUtil.getSharedPreferencesValue(activity, "KEY_AGREEMENT_VERSION_NEW", "0");
        // The scene is fixed to "ghome_logout" because this runs only for a login that follows a
        // logout.
        final String reqScene = "ghome_logout";
        GamePlus.getAgreementContentNew(this,activity, Config.APP_ID, reqScene, KEY_AGREEMENT_VERSION_NEW, new HttpDefaultCallback<GetAgreementVersionAContent>() {
            @Override
            public void callback(int code, String msg, final GetAgreementVersionAContent data) {
                // A failed request or any status other than 1 answers 0, so login continues
                // without a dialog.
                if(code == 0 && data!= null){
                    if (data.status == 1) {
                        //弹出隐私协议并实现操作
                        String agreementService = null;
                        String agreementPrivacy = null;
                        String agreementAllContent = null;

                        // Same type sorting as afterPrivacyShow: 1 service URL, 2 privacy URL, 0
                        // content text.
                        for (AgreementDetail agreementDetail : data.agreements) {
                            if (agreementDetail != null) {
                                if (agreementDetail.type == 1) {
                                    agreementService = agreementDetail.url;
                                } else if (agreementDetail.type == 2) {
                                    agreementPrivacy = agreementDetail.url;
                                } else if (agreementDetail.type == 0) {
                                    agreementAllContent = agreementDetail.content;
                                }
                            }
                        }

                        final int versionNew = data.version;
                        final int theme = ResourceFinder.getStyleId(activity, "gl_app_theme_light");
                        final AgreementOperationDialog dialog = new AgreementOperationDialog(activity, theme);

                        /**
                         * 设置Web页面展示内容
                         */
                        dialog.setContentUrl(agreementAllContent);

                        final String finalAgreementService = agreementService;
                        final String finalAgreementPrivacy = agreementPrivacy;
                        /**
                         * 设置操作回调监听
                         */
                        dialog.setOperationListener(new AgreementOperationDialog.AgreementOperationListener() {
                            @Override
                            public void onOperateCallback(boolean isAgreeAgreement) {

                                // URLs and version are recorded whether the user agrees or
                                // refuses.
                                Config.AGREEMENT_URL_SERVICE = finalAgreementService;
                                Config.AGREEMENT_URL_PRIVACY = finalAgreementPrivacy;
                                //update
                                AgreementUtilNew.updateAgreementVersion(activity, "" + versionNew, Config.AGREEMENT_URL_SERVICE, Config.AGREEMENT_URL_PRIVACY);

                                //重置场景变量
                                String s = isAgreeAgreement ? "ghome_reopen" : "ghome_logout";
                                SharedPreferencesUtil.setSharedPreferences(activity, "agreement_status"
                                        , s);
                                SharedPreferencesUtil.setSharedPreferences(activity, "agreement_checkbox_selected", isAgreeAgreement);

                                // Reports 0 on agreement and -1 on refusal; this path does not
                                // change agreeFlag.
                                callback.callback(isAgreeAgreement?0:-1,"",new HashMap<String,String>(0));
                            }
                        });
                        dialog.show();

                    } else {
                        callback.callback(0, "", new HashMap<String,String>(0));
                    }
                }else{
                    callback.callback(0,"",new HashMap<String,String>(0));
                }

            }
        });
    }


    /**forwards submitted game data to the channel sdk
     * activity   the calling activity
     * cmdType    type int
     * extData    type Map<String,String>
     * */
    private void notifySdkSubmitData(Activity activity, int cmdType, Map<String,String> extData){
        // /(用户行为打点):用户行为类型参数说明：
        // "createRole"：创角  "rechargeFirstTime"：首冲  "enterServer"：选服  "levelUp"：等级提升  "changeGameStage"：游戏阶段变化  "passNewGuid"：完成新手引导
        if(EXTEND_COMMAND_SUBMIT_EXTEND_DATA == cmdType) {

            // Submit-data commands with no map are ignored.
            if(extData == null) return;
            // The "data" entry holds JSON whose submitType selects the SdkProvider call; for
            // example {"submitType":"levelUp"} leads to submitDataForUpdateRoleLevel. Unknown or
            // missing types send nothing.
            String gameInfo = extData.get("data");
            try {
                JSONObject gameInfoJson = new JSONObject(gameInfo);
                String submitTypeValue = gameInfoJson.optString("submitType", "");
                if(!"".equals(submitTypeValue)){
                    if ("createRole".equals(submitTypeValue)) {
                        /**创建角色**/
                        SdkProvider.getInstance().submitDataForCreateRole(activity,extData);
                    } else if ("enterServer".equals(submitTypeValue)) {
                        /**登陆角色**/
                        SdkProvider.getInstance().submitDataForEnterServer(activity,extData);
                    } else if ("levelUp".equals(submitTypeValue)) {
                        /**提升角色等级**/
                        SdkProvider.getInstance().submitDataForUpdateRoleLevel(activity,extData);
                    } else if ("rechargeFirstTime".equals(submitTypeValue)) {
                        /**首次充值*/
                        SdkProvider.getInstance().submitFirstRecharge(activity,extData);
                    } else if ("passNewGuid".equals(submitTypeValue)) {
                        /**完成新手引导**/
                        SdkProvider.getInstance().submitPassNewGuid(activity,extData);
                    } else if ("changeGameStage".equals(submitTypeValue)) {
                        /**游戏阶段变化*/
                        SdkProvider.getInstance().submitDataForChangeGameStage(activity,extData);
                    }
                }

            } catch (JSONException e) {
                // A malformed JSON string is printed and ignored; the caller is not told.
                e.printStackTrace();
            }
        }else if(EXTEND_COMMAND_ENTER_GAME == cmdType) {
            // Enter-game forwards the raw extData without parsing it.
            SdkProvider.getInstance().submitDataForEnterServer(activity,extData);
        }
    }
    /**extension command interface
     * activity   the calling activity
     * cmdType    type int
     * extData    type Map<String,String>
     * callback   result callback
     * */
    @Override
    public void doExtendUI(final Activity activity, final int cmdType, final Map<String, String> extData, final IGHomeApi.Callback callback) {
        com.galmera.gameplus.utils.log.Log.debug(TAG, "GHome.doExtend() ->command="+cmdType+" params="+extData);
        // The base class runs first; this class then forwards submitted data and decides the reply
        // by command.
        super.doExtendUI(activity, cmdType, extData, callback);

        Map<String,String> map = new HashMap<>();
        // The command number is echoed back in the reply map for enter-game and unsupported
        // commands.
        map.put("doExtendRequestCommand",String.valueOf(cmdType));
        notifySdkSubmitData(activity,cmdType,extData);

        /**服务端通知更新-直接回调**/
        if(EXTEND_COMMAND_GUEST_UPGRADE == cmdType  ){
            // Guest upgrade replies with whatever the upgrade view returns.
            GamePlus.my_upgradeView(this, activity, new com.galmera.gameplus.callback.LoginCallback() {
                @Override
                public void callback(int code, String msg, final Map<String, String> data) {
                    doCallback(activity,callback,code,msg,data,"doExtend");
                }
            });
        } else if(EXTEND_COMMAND_ENTER_GAME == cmdType) {
            doCallback(activity, callback, 0, "", map, "doExtend");
        } else if(cmdType != EXTEND_COMMAND_SUBMIT_EXTEND_DATA) {
            doCallback(activity, callback, Constants.ERROR_OPERATION_NOT_SUPPORTED
                    , ErrorCodeUtil.getMessageByErrorCode("-10869613", "暂不支持"), map, "doExtend");
        }
    }

    /**pay the game's order in the SDK's pay page
     * activity   the calling activity
     * callback   result callback, with the pay result map
     * */
    public void pay(Activity activity, String orderId, String areaId, String productId, String extend, IGHomeApi.Callback callback) {
        // Payment with extend data and an empty order type.
        pay(activity, orderId, areaId, productId, extend, "", callback);
    }

    /**pay an order in a given mode (2: repair of an unfinished order); the mode travels as the order type
     * */
    public void pay(Activity activity, String orderId, String areaId, String productId, int mode, IGHomeApi.Callback callback) {
        // The mode becomes the order type as its decimal string, with empty extend data.
        pay(activity, orderId, areaId, productId, "", String.valueOf(mode), callback);
    }

    private void pay(final Activity activity, final String orderId, final String areaId, final String productId, final String extend, final String orderType, final IGHomeApi.Callback callback) {
        com.galmera.gameplus.utils.log.Log.debug(TAG, "GHome.pay() ->orderId=" + orderId + " areaId=" + areaId + " productId=" + productId + " orderType=" + orderType);
        GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, "pay");
        // Without an activity the call fails with ERROR_PARAMS_ERROR and doCallback receives no
        // activity.
        if (activity == null) {
            doCallback(null, callback, Constants.ERROR_PARAMS_ERROR, ErrorCodeUtil.getMessageByErrorCode("-10869612", ""), new HashMap<String, String>(), "pay");
            return;
        }
        // Kept because this inside the Runnable refers to the Runnable, not the GHome instance.
        final GHome self = this;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The pay page opens on the UI thread with Config.GROUP_ID, an empty argument
                // between productId and extend, and the order type; its result goes to the game
                // unchanged.
                GamePlus.my_payInGameProduct(self, activity, Config.GROUP_ID, orderId, areaId, productId, "", extend, orderType, new PayCallback() {
                    @Override
                    public void callback(int code, String msg, Map<String, String> data) {
                        doCallback(activity, callback, code, msg, data, "pay");
                    }
                });
            }
        });
    }

    /**this version holds no store billing: answered as unsupported
     * */
    public void getGoogleProductInfo(Activity activity, String productId, IGHomeApi.Callback callback) {
        // Logs the call and answers unsupported.
        unsupported(activity, callback, "getGoogleProductInfo");
    }

    public void querySupplementOrderList(Activity activity, IGHomeApi.Callback callback) {
        // Logs the call and answers unsupported.
        unsupported(activity, callback, "querySupplementOrderList");
    }

    private void unsupported(Activity activity, IGHomeApi.Callback callback, String apiName) {
        GLogUtil.gLogPost(activity, GHOME_SDK_API_CALL, apiName);
        // The API name is both the logged event and the action name of the reply.
        doCallback(activity, callback, Constants.ERROR_OPERATION_NOT_SUPPORTED, ErrorCodeUtil.getMessageByErrorCode("-10869613", "暂不支持"), new HashMap<String, String>(), apiName);
    }

    /** channel helpers
     * channelCode Channel code
     * */
    @Override
    public String getChannelCode() {
        // Logged with mActivity, which is null until an activity has been stored.
        GLogUtil.gLogPost(mActivity,"GHomeApiCall","getChannelCode");
        return CHANNEL_MARKET_CODE;
    }
    @Override
    public String getApplicationSuperChannel() {
        GLogUtil.gLogPost(mActivity,"GHomeApiCall","getApplicationSuperChannel");
        // Each channel getter only logs the call and returns the base class value.
        return super.getApplicationSuperChannel();
    }
    @Override
    public String getApplicationSuperChannel(Context context) {
        GLogUtil.gLogPost(mActivity,"GHomeApiCall","getApplicationSuperChannel(context)");
        return super.getApplicationSuperChannel(context);
    }
    @Override
    public String getApplicationChannel() {
        GLogUtil.gLogPost(mActivity,"GHomeApiCall","getApplicationChannel");
        return super.getApplicationChannel();
    }
    @Override
    public String getApplicationChannel(Context context) {
        GLogUtil.gLogPost(mActivity,"GHomeApiCall","getApplicationChannel(context)");
        return super.getApplicationChannel(context);
    }
    @Override
    public String getCPSChannelCode(Context context) {
        GLogUtil.gLogPost(mActivity,"GHomeApiCall","getCPSChannelCode");
        Map<String, String> map = new HashMap<>();
        // The CPS child channel code is read twice, once for the reported map and once for the
        // return value.
        map.put("CPSChannelCode", GamePlus.getCPSChildChannelCode(context));
        doCallback(null, null, 0, "", map,"getCPSChannelCode");
        return GamePlus.getCPSChildChannelCode(context);
    }
}
