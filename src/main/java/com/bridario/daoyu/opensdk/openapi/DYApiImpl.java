/*
 * Lets a game request authorization from an external account client app and receive the answer.
 * openGameAuth checks the request, records it through the client's content provider, marks it
 * pending on the shared OpenApiResponder singleton and launches the client by intent action.
 * handleIntent later clears that pending request and passes the parsed OpenApiResp to the caller's
 * handler. registerDYAPI should run first so that a clientId exists, either in the static
 * ActivityChecker.clientId cache or in SharedPreferences; it also hooks a ForegroundWatcher into
 * the Application lifecycle, which schedules a CancelAuthTask when the app returns to the front.
 * Once detach has run, every public entry point throws IllegalStateException.
 */
package com.bridario.daoyu.opensdk.openapi;

import app.openapi.util.ActivityChecker;
import app.openapi.launch.LogUtil;
import app.openapi.auth.CancelAuthTask;
import app.openapi.auth.OpenApiResponder;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bridario.daoyu.opensdk.model.OpenApiReq;
import com.bridario.daoyu.opensdk.model.OpenApiResp;

import java.util.List;

/**
 * 实现 DYAPI 接口
 */
public class DYApiImpl implements DYAPI {
    public static final String TAG = "DYApiImpl";


    /**
     * Nulled by detach. Most methods do not null-check it and rely on the detached guard instead;
     * only registerDYAPI and isHandleActivityExist test it directly.
     */
    public Context context;
    /**
     * One-way flag: nothing sets it back to false, so a detached instance cannot be reused and a
     * new one must be created.
     */
    public boolean detached = false;

    /**
     * Kept so that unregisterWatcher removes the callbacks from the same Application object they
     * were added to.
     */
    private Application watcherApp;
    private ForegroundWatcher watcher;


    public DYApiImpl(Context context) {
        this.context = context;
    }

    /**
     * 析构
     */
    public void detach() {
        // The flag is set before the context is cleared, so later public calls fail on the guard
        // rather than on a null context.
        detached = true;
        unregisterWatcher();
        context = null;
    }

    /**
     * Can be called repeatedly; when nothing is registered it only clears the two fields.
     */
    private void unregisterWatcher() {
        if (watcherApp != null && watcher != null) {
            watcherApp.unregisterActivityLifecycleCallbacks(watcher);
        }
        watcherApp = null;
        watcher = null;
    }

    /**
     * 获取客户端版本号，失败时返回 -1
     */
    private int getDaoYuVersionCode(Context cxt) {
        // -1 marks "unknown" (query failed or no rows), and openGameAuth lets unknown versions
        // through rather than rejecting them.
        int version = -1;
        ContentResolver contentResolver = cxt.getContentResolver();
        String[] strArr = {"daoyu_version_code"};
        Cursor query = null;
        try {
            query = contentResolver.query(
                    Uri.parse("content://com.sdo.sdaccountkey.openapi.provider/app_info"), strArr, null, null, null);
            if (query != null && query.getCount() > 0) {
                // Only the first row is read; any further rows are ignored.
                if (query.moveToNext()) {
                    version = query.getInt(query.getColumnIndex("daoyu_version_code"));
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getDaoYuVersionCode fail , ex = " + e.getMessage());
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return version;
    }

    /**
     * 插入一条请求信息
     */
    private void insertReqInfo(Context cxt, OpenApiReq resp) {
        // The parameter named resp holds the outgoing request. Insert failures are only logged, so
        // the launch continues even if the provider rejects the row or does not exist.
        ContentResolver contentResolver = cxt.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("open_api_req_app_id", resp.appId);
        contentValues.put("open_api_req_id", resp.reqId);
        contentValues.put("open_api_req_client_id", resp.clientId);

        contentValues.put("open_api_req_timestamp", resp.timestamp);
        try {
            contentResolver.insert(Uri.parse("content://com.sdo.sdaccountkey.openapi.provider/req_info"), contentValues);
        } catch (Exception e) {
            Log.d(TAG, "insertReqInfo fail , ex = " + e.getMessage());
        }
    }

    /**
     * 判断是否存在接收入口
     */
    private boolean isHandleActivityExist() {
        if (context == null) {
            return false;
        }
        // Looks for an activity named <host package>.dyapi.DYEntryActivity, the entry point that
        // receives the client's reply.
        return ActivityChecker.isActivityExist(this.context, this.context.getPackageName() + ".dyapi.DYEntryActivity");
    }


    /**
     * 处理外部模块入口请求过来的数据
     *
     * @param intent 携带 OpenApiResp 的 bundle
     */
    @Override
    public boolean handleIntent(Intent intent, DYAPIEventHandler eventHandler) {
        if (detached) {
            String msg = "handleIntent fail, DYApiImpl has been detached";
            LogUtil.log(TAG, msg);
            throw new IllegalStateException(msg);
        }

        // The pending request is cleared before parsing and even when no handler is given, which
        // unblocks the next openGameAuth call.
        OpenApiResponder.getInstance().pendingRequest = null;

        OpenApiResp resp = null;
        if (intent != null) {
            resp = OpenApiResp.createByBundle(intent.getExtras());
        } else {
            // A null intent still yields a response object, built from a null bundle.
            resp = OpenApiResp.createByBundle(null);
        }

        if (eventHandler != null) {
            eventHandler.onResp(resp);
            return true;
        }
        // Returns false only when there is no handler; the pending request has already been
        // cleared by then.
        return false;
    }

    /**
     * 打开下载页面安装客户端
     */
    @Override
    public void installDaoYu() {
        if (detached) {
            String msg = "installDaoYu fail, DYApiImpl has been detached";
            LogUtil.log(TAG, msg);
            throw new IllegalStateException(msg);
        }

        Uri uri = Uri.parse("https://download.example");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it Android throws.
        if (!(context instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(it);
        } catch (Exception e) {
            Log.e(TAG, "installDaoYu fail , ex = " + e.getMessage());
        }
    }

    /**
     * 判断客户端是否已经安装
     */
    @Override
    public boolean isDYAppAppInstalled() {
        if (detached) {
            String msg = "isDYAppAppInstalled fail, DYApiImpl has been detached";
            LogUtil.log(TAG, msg);
            throw new IllegalStateException(msg);
        }

        PackageManager pm = context.getPackageManager();
        // Installation is detected by scanning the package list for the client's package name, not
        // by querying the package directly.
        List<PackageInfo> pkgs = pm.getInstalledPackages(0);
        boolean isInstalled = false;
        if (pkgs != null && !pkgs.isEmpty()) {
            for (int i = 0; i < pkgs.size(); i++) {
                if ("com.sdo.sdaccountkey".equals(pkgs.get(i).packageName)) {
                    isInstalled = true;
                    break;
                }
            }
        }
        return isInstalled;
    }

    /**
     * 跳转客户端获取授权信息
     *
     * @param appId 游戏 AppId
     * @param scope 权限
     * @param scene 场景
     * @param ext   其他值
     */
    @Override
    public boolean openGameAuth(String appId, String scope, String scene, String ext) {
        if (detached) {
            LogUtil.log(TAG, "openGameAuth fail, DYApiImpl has been detached");
            throw new IllegalStateException("openAuth fail, DYApiImpl has been detached");
        }

        // Only one request may be in flight. A second call returns false without sending any
        // result to the responder.
        boolean hasRequest = (OpenApiResponder.getInstance().pendingRequest != null);
        if (hasRequest) {
            return false;
        }

        // A missing entry activity only produces a warning; the request still goes ahead.
        if (!isHandleActivityExist()) {
            Log.w(TAG, "need create DYEntryActivity");
        }
        if (!isDYAppAppInstalled()) {
            Log.e(TAG, "openGameAuth fail,daoyu not installed ");
            // Each early failure reports through the responder with a code: -4 for a missing or
            // outdated client, -6 for a missing AppId or ClientId.
            OpenApiResponder.getInstance().sendResult(context, false, -4, "叨鱼未安装");
            return false;
        }
        boolean isTooLow = false;
        int versionCode = getDaoYuVersionCode(context);
        // Example: a version of 569 is rejected, 570 passes, and -1 (version unknown) also passes.
        if (versionCode != -1 && versionCode < 570) {
            isTooLow = true;
        }
        if (isTooLow) {
            Log.e(TAG, "openGameAuth fail,daoyu version too low");
            OpenApiResponder.getInstance().sendResult(context, false, -4, "叨鱼版本过低");
            return false;
        }

        if (appId == null || appId.isEmpty()) {
            Log.e(TAG, "openGameAuth fail,gameAppId is empty!");
            OpenApiResponder.getInstance().sendResult(context, false, -6, "AppId 缺失");
            return false;
        }

        // 缓存为空时从 SharedPreferences 读取 clientId
        if (ActivityChecker.clientId == null) {
            String savedClientId = null;
            if (context != null) {
                SharedPreferences sp = context.getSharedPreferences("daoyu_open_sdk_sp", Context.MODE_PRIVATE);
                if (sp != null) {
                    savedClientId = sp.getString("config_client_id", null);
                }
            }
            ActivityChecker.clientId = savedClientId;
        }
        String clientId = ActivityChecker.clientId;
        if (clientId == null || clientId.isEmpty()) {
            OpenApiResponder.getInstance().sendResult(context, false, -6, "ClientId 缺失");
            Log.e(TAG, "openGameAuth fail,clientId is empty!");
            return false;
        }

        Intent intent = new Intent();
        intent.setAction("com.sdo.sdaccountkey.ACTION.GET_DAOYU_OPENID");
        intent.addCategory("android.intent.category.DEFAULT");

        OpenApiReq req = new OpenApiReq(context);
        req.appId = appId;
        req.clientId = clientId;
        req.scope = scope;
        req.scene = scene;
        req.ext = ext;

        // The request row is written before the launch, so the provider already has it when the
        // client starts.
        insertReqInfo(context, req);

        Bundle bundle = req.toBundle();
        intent.putExtras(bundle);
        // setFlags replaces any flags already set; NEW_TASK is needed because context may be an
        // Application or Service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // The request is marked pending before the launch and stays pending even if
            // startActivity throws, until handleIntent clears it.
            OpenApiResponder.getInstance().pendingRequest = req;
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openAuth fail , ex = " + e.getMessage());
            OpenApiResponder.getInstance().sendResult(context, true, -4, "叨鱼版本过低");
        } catch (Exception e) {
            Log.e(TAG, "openAuth fail , ex = " + e.getMessage());
            OpenApiResponder.getInstance().sendResult(context, true, -5, "获取认证信息失败(" + e.getMessage() + ")");
        }
        return false;
    }

    @Override
    public boolean openGameAuth(String appId, String scope, String scene) {
        // Each shorter overload fills the missing trailing arguments with empty strings before
        // delegating to the four-argument version.
        return openGameAuth(appId, scope, scene, "");
    }

    @Override
    public boolean openGameAuth(String appId, String scope) {
        return openGameAuth(appId, scope, "");
    }

    /**
     * 注册前后台切换监听并保存 clientId
     */
    @Override
    public void registerDYAPI(String clientId) {
        if (detached) {
            String msg = "registerDYAPI fail, DYApiImpl has been detached";
            LogUtil.log(TAG, msg);
            throw new IllegalStateException(msg);
        }
        if (context == null) {
            LogUtil.log(TAG, "registerDYAPI fail,context is null");
            throw new IllegalStateException("registerDYAPI fail, context is null");
        }

        // Any earlier watcher is removed first, so calling this method again does not stack
        // lifecycle callbacks.
        unregisterWatcher();
        // Activity and Service expose their Application directly; other contexts fall back to the
        // application context when it is an Application.
        if (context instanceof Activity) {
            watcher = new ForegroundWatcher(context);
            watcherApp = ((Activity) context).getApplication();
            watcherApp.registerActivityLifecycleCallbacks(watcher);
        } else if (context instanceof Service) {
            watcher = new ForegroundWatcher(context);
            watcherApp = ((Service) context).getApplication();
            watcherApp.registerActivityLifecycleCallbacks(watcher);
        } else if (context.getApplicationContext() instanceof Application) {
            watcher = new ForegroundWatcher(context);
            watcherApp = (Application) context.getApplicationContext();
            watcherApp.registerActivityLifecycleCallbacks(watcher);
        } else {
            // In this branch no watcher exists, so the return from the client app is not observed.
            if (LogUtil.debug) {
                Log.w(TAG, "can not registerActivityLifecycleCallbacks");
            }
        }

        // The clientId is updated both in the static cache and on disk; apply() writes
        // asynchronously, but the cache serves reads straight away.
        ActivityChecker.clientId = clientId;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("daoyu_open_sdk_sp", Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("config_client_id", clientId);
                editor.apply();
            }
        }
    }

    /** What watches for the player's return from the DaoYu app, handed to the CancelAuthTask. */
    public interface AuthHandler {
    }

    /**
     * 前后台切换监听
     */
    public static final class ForegroundWatcher implements Application.ActivityLifecycleCallbacks, AuthHandler {
        /**
         * Despite its name, this flag is true after an activity stop found the app's process no
         * longer at foreground importance, meaning the app had gone to the background.
         */
        public boolean foreground = false;
        /**
         * Bound to the main looper, so delayedTask always runs on the UI thread.
         */
        public Handler handler = new Handler(Looper.getMainLooper());
        public Runnable delayedTask;

        public ForegroundWatcher(Context context) {
            // A single CancelAuthTask is created per watcher and posted again on every qualifying
            // return.
            delayedTask = new CancelAuthTask(this, context);
        }

        @Override
        public void onActivityDestroyed(@androidx.annotation.NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@androidx.annotation.NonNull Activity activity) {
        }


        @Override
        public void onActivitySaveInstanceState(@androidx.annotation.NonNull Activity activity, @androidx.annotation.NonNull Bundle outState) {
        }

        @Override
        public void onActivityStarted(@androidx.annotation.NonNull Activity activity) {
            // Example: the client app opens, the game's activity stops and the flag becomes true;
            // when a game activity starts again, the task runs 500 ms later.
            if (this.foreground) {
                if (LogUtil.debug) {
                    Log.d("ActivityLifecycleCb", "toForeground");
                }
                this.handler.postDelayed(this.delayedTask, 500);
            }
        }

        @Override
        public void onActivityStopped(@androidx.annotation.NonNull Activity activity) {
            ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
            // The flag is reset on every stop, so only a stop that leaves the process in the
            // background arms the next start.
            this.foreground = false;
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {
                    // The process is matched by package name, which is the name of the app's
                    // default process.
                    if (processInfo.processName.equals(activity.getPackageName())) {
                        if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            this.foreground = true;
                        }
                        break;
                    }
                }
            }

            if (this.foreground && LogUtil.debug) {
                Log.d("ActivityLifecycleCb", "toBackground");
            }
        }

        @Override
        public void onActivityCreated(@androidx.annotation.NonNull Activity activity, @androidx.annotation.NonNull Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(@androidx.annotation.NonNull Activity activity) {
        }
    }
}
