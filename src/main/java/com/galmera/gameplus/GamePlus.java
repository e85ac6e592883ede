/*
 * Gives the game static entry points for initialization, server configuration, login, logout,
 * account upgrade, payment, role and area reporting, and logging setup. my_initGame must run
 * first: it fills shared fields in Config, Assembly and ManifestUtil, sets up event reporting and
 * sends activation, and login and pay throw IllegalStateException while Config.APP_ID is blank.
 * my_getAppConfiguration copies the server's settings, such as third-party login keys, feature
 * flags and login buttons, into Config fields that later code reads. Most other methods check
 * their arguments, forward to ServerApi, LoginController, PayImpl or ErrorCodeUtil, and reshape
 * the result for the caller's callback. Payment and scan-pay first check the stored login info,
 * then check the token on the server, which may start a login flow, before going on.
 */
package com.galmera.gameplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.velrizo.sdk.common.Constants;
import com.velrizo.sdk.common.WXEntryThirdHandler;
import com.galmera.gameplus.callback.Callback;
import com.galmera.gameplus.callback.ConfigurationCallback;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.LoginCallback;
import com.galmera.gameplus.callback.PayCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Assembly;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.deleteaccount.DeleAcctController;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.exception.GamePlusExceptionHandler;
import com.galmera.gameplus.impl.AgreementUtil;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.AppConfigurationResponse;
import com.galmera.gameplus.impl.object.CheckTokenResponse;
import com.galmera.gameplus.impl.object.GetAgreementVersionAContent;
import com.galmera.gameplus.impl.object.GetErrorCodeResponse;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.thirdLogin.QQLogin;
import com.galmera.gameplus.login.thirdLogin.WXEntryHandler;
import com.galmera.gameplus.login.thirdLogin.WeiboLogin;
import com.galmera.gameplus.pay.OrderModel;
import com.galmera.gameplus.pay.PayImpl;
import com.galmera.gameplus.utils.EnvUtil;
import com.galmera.gameplus.utils.FileUtil;
import com.galmera.gameplus.utils.LogIDUtil;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.ConsoleAdapter;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.utils.log.LogLevel;
import com.galmera.gameplus.utils.network.HttpUtil;
import com.greport.glog.FileHelper;
import com.greport.glog.GLog;
import com.greport.glog.model.IMEIUtil;
import com.brarizo.eventcollection.EventLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 联运对外接口
 */
public class GamePlus {
    /**
     * Tag passed to every Log call in this class.
     */
    public static final String	TAG		= GamePlus.class.getSimpleName();

    /**
     * Set to true at the end of a full my_initGame. Together with an unchanged game ID it makes a
     * repeat call return early, but only after that call has already redone the reporting setup
     * and the sandbox switch.
     */
    private static boolean		initFlag;

    /**
     * CPS的子渠道号
     * 
     * @param context
     * @return
     */
    public static String getCPSChildChannelCode(Context context) {
        // A non-empty Config.GHUME_CHANNEL_ID takes priority. Otherwise the channel comes from the
        // application manifest through ManifestUtil.
        return StringUtils.isEmpty(Config.GHUME_CHANNEL_ID) ? ManifestUtil.getApplicationChannel(context) : Config.GHUME_CHANNEL_ID;
    }

    /***
     * 使用GamePlus主要api前,必须调用此方法初始化gameid,方便后续接口使用. <font color="red">初始化GameID,开发者在这边要根据实际的情况,传递自己游戏的游戏ID</font>
     * 
     * @param context
     *            act 上下文
     * @param gameID
     *            游戏ID
     * @param testenv
     *            是否测试环境
     */
    public static void my_initGame(Context context, String gameID, boolean testenv) {
        // 注册GReport
        Log.debug(TAG, "GamePlus.my_initGame() gameId=" + gameID);
        // Event reporting is set up only outside the test environment. With testenv true, GLog
        // gets no global parameters and no OAID report is sent.
        if (!testenv) {
            // gameId, appId and sdkAppId all carry the same number parsed from gameID, with 0
            // passed as the str2Int default.
            Map<String, Object> mPrivateGlobalParams = new HashMap<String, Object>(10);
            mPrivateGlobalParams.put("gameId", StringUtils.str2Int(gameID, 0));
            mPrivateGlobalParams.put("appId", StringUtils.str2Int(gameID, 0));
            mPrivateGlobalParams.put("sdkAppId", StringUtils.str2Int(gameID, 0));
            mPrivateGlobalParams.put("sdkVersion", "8.5.5.0");
            mPrivateGlobalParams.put("channelId", ManifestUtil.getApplicationSuperChannel(context));
            mPrivateGlobalParams.put("subChannelId", GamePlus.getCPSChildChannelCode(context));
            mPrivateGlobalParams.put("productId", "galmera");
            try {
                // An optional GTest.txt at the root of external storage supplies an identifier.
                // When the file exists, its content goes into Config.GPOP_GUID and is also sent as
                // file_uuid.
                String fileName_test = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GTest.txt";
                if (FileHelper.isFileExist(fileName_test)) {
                    String gpopGUID = FileHelper.readFile(fileName_test);
                    Config.GPOP_GUID = gpopGUID;
                    mPrivateGlobalParams.put("file_uuid", gpopGUID);
                }
            } catch (Exception e1) {
                // A failed read only drops file_uuid, and initialization goes on.
                Log.error(TAG, "get GTest.txt exceptioin: " + e1.getMessage());
            }

            // GLog receives the global parameter map built above, so every later report carries
            // these channel and ID values.
            GLog.init(context, "https://events.example/report/ge/app", mPrivateGlobalParams);

            /** OAID支持 */
            GLog.setOaidKey(Config.DEVICE_OAID);

            /** 客户端初始化时直接上报一次OAID */
            GLog.reportAppInfo("", "", "");
        }

        // Sandbox mode is switched before the argument checks, so even a call that throws below
        // has already changed HttpUtil.
        HttpUtil.setSandbox(testenv);
        // Null arguments are rejected only at this point, after the reporting setup above has
        // already used the context.
        if (context == null || gameID == null) { throw new IllegalArgumentException("Parameter is null."); }
        // A second init with the same ID after a successful one stops here. A different ID runs
        // the rest again and replaces Config.APP_ID.
        if (initFlag && Config.APP_ID.equals(gameID)) { return; }
        Config.APP_ID = gameID;
        try {
            // If the package lookup fails, the stack trace is printed and Config.APP_VERSION keeps
            // its earlier value.
            Config.APP_VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        // Only a blank SDK version is given the default, so a value set earlier with
        // my_setSdkVersion is kept.
        if (StringUtils.isBlank(Config.SDK_VERSION)) {
            Config.SDK_VERSION = "8.5.5.0";
        }
        // The promoter ID is looked up in this order: the value already in Config, then shared
        // preferences, then manifest meta-data through preInitialize, which also saves it to
        // preferences for later launches.
        if (StringUtils.isNull(Config.PROMOTERID)) {
            Config.PROMOTERID = SharedPreferencesUtil.getSharedPreferencesValue(context, "APPLICATION_PROMOTERID", "");
            if (StringUtils.isNull(Config.PROMOTERID)) {
                GamePlus.preInitialize(context);
            }
        }

        // The application context is stored rather than the given context, so an Activity is not
        // held in shared state.
        EnvUtil.setApplicationContext(context.getApplicationContext());

        ManifestUtil.initMarketCode(context);

        // Activation is requested once Config.APP_ID and the market code are set, so the request
        // can use both.
        ServerApi.activate(context, context, null);

        // The crash handler replaces the process-wide default handler, and only when
        // Assembly.sendReportWhenCrash is on.
        if (Assembly.sendReportWhenCrash) {
            Thread.setDefaultUncaughtExceptionHandler(new GamePlusExceptionHandler(context.getApplicationContext()));
        }
        // Marks init as done before the area reset, so the early-return check above applies to the
        // next call.
        initFlag = true;

        // 设置默认的game_area标签
        Config.AREA_ID = "";
        // Each full init clears the area ID in Config and in the event log, until my_setGameArea
        // sets it again.
        EventLog.setGlobalParams("area_id", "");
    }

    /***
     * 更新错误码表
     * 
     * @param self
     * @param act
     *            上下文
     * @param appId
     *            appid
     * @param errorListversion
     */
    public static void my_initErrorCodeList(Object self, final Activity act, String appId, final String errorListversion) {
        // ErrorCodeUtil is initialized from the activity before the request. Only a code 0
        // response updates the list, so a failed request leaves the current entries in place.
        ErrorCodeUtil.initErrorCodeList(act);
        ServerApi.getErrorCodeList(self, act, "0", new HttpDefaultCallback<GetErrorCodeResponse>() {

            @Override
            public void callback(int code, String message, GetErrorCodeResponse data) {
                Log.debug(GamePlus.TAG, "getErrorCodeList code = " + code + ",message = " + message);
                if (code == 0) {
                    ErrorCodeUtil.updateErrorCodeList(act, data);
                }
            }
        });
    }

    /**
     * Forwards the request to ServerApi.postSign unchanged, and the result goes straight to the
     * caller's callback.
     */
    public static void my_doPostRequest(Object self, Activity act, String action, String domain, String requestString, final HttpCallback callback) {
        ServerApi.postSign(self, act, action, domain, requestString, callback);
    }

    /**
     * Looks up the text for a code through ErrorCodeUtil. Callers in this class pass a default
     * text as msg, such as "请先登录！".
     */
    public static String my_getMessageByErrorCode(String code, String msg) {
        return ErrorCodeUtil.getMessageByErrorCode(code, msg);
    }

    /***
     * 获取游戏的区信息
     * 
     * @param self
     * @param act
     * @param callback
     *            传递结果值
     */
    public static void my_getAreaConfiguration(Object self, Context act, final ConfigurationCallback callback) {
        // Turns the map result into a string. The caller gets the toString of the "data" entry, or
        // "" when the map or that entry is null. Code and message are passed on unchanged, and a
        // null callback drops the result.
        ServerApi.getAreaConfiguration(self, act, new HttpCallback() {

            @Override
            public void callback(int code, String message, Map<?, ?> data) {
                if (callback != null) {
                    String jsonData = "";
                    if (data != null && data.get("data") != null) {
                        jsonData = data.get("data").toString();
                    }
                    callback.callback(code, message, jsonData);
                }
            }
        });
    }

    /***
     * 获取游戏的商品信息
     * 
     * @param self
     * @param act
     * @param callback
     *            传递结果值
     */
    public static void my_getProductConfiguration(Object self, Context act, final GetDataCallback callback) {
        // Forwards directly, so the caller's GetDataCallback receives ServerApi's result as it is.
        ServerApi.getProductConfiguration(self, act, callback);
    }

    /**
     * Config and Assembly are updated only when the code is 0 and the data is non-null. The
     * caller's callback still receives the code and message in every case, so it must check the
     * code before trusting any Config field.
     */
    public static void my_getAppConfiguration(Object self, final Activity act, final String appid, final ErrorCallback callback) {
        Log.debug(TAG, "my_getAppConfiguration channelCode = " + appid);
        ServerApi.getAppConfiguration(self, act, appid, new HttpDefaultCallback<AppConfigurationResponse>() {

            @Override
            public void callback(int code, String message, AppConfigurationResponse data) {
                Log.debug(GamePlus.TAG, "my_getAppConfiguration callback -> code = " + code + ", data= " + data);
                if (code == 0 && data != null) {
                    // Both server log levels add a console log adapter. The event-reporting level
                    // also initializes EventLog again and resets its global parameters.
                    GamePlus.my_setLogLevel(LogLevel.getLogLevel(data.getLog_level()));
                    int level = LogLevel.getLogLevel(data.getGreport_log_level());
                    my_setGReportLogLevel(act, level);
                    // These "1" flags turn on only for the exact string "1". A null or any other
                    // value turns the flag off.
                    Config.DISPLAY_THRIDACCOUNT = "1".equals(data.getDisplay_thirdaccout()) ? true : false;
                    Config.WEIBO_APPKEY = data.getWeibo_appKey();
                    Config.WEIBO_REDIRECTURL = data.getWeibo_redirectUrl();
                    Config.WEIXIN_APPID = data.getWeixin_appId();
                    Config.WEIXIN_OPENID = data.getWeixin_key();
                    Config.QQ_APPID = data.getQq_appId();
                    Config.QQ_SCOPE = data.getQq_scope();
                    Config.DAOYU_CLIENTID = data.getDaoyu_clientid();
                    Config.WEGAME_APPID = data.getWegame_appid();
                    Config.WEGAME_COMPANYID = data.getWegame_companyId();
                    Config.WEGAME_CLIENTID = data.getWegame_clientid();
                    Config.WEGAME_LOGIN_URL = data.getWegame_loginUrl();
                    // A null or empty login URL from the server falls back to a built-in default.
                    if (Config.WEGAME_LOGIN_URL == null || Config.WEGAME_LOGIN_URL.equals("")) {
                        Config.WEGAME_LOGIN_URL = "https://login.example/mobile-auth";
                    }
                    Config.GAME_NAME = data.getGame_name();
                    Config.NEEDFLOATWINDOWAPERMISSION = data.getNeed_float_window_permission();
                    Config.BRAND_LOGO = data.getBrand_logo();
                    Config.BRAND_NAME = data.getBrand_name();
                    Config.SHOW_GUEST_CONFIRM = "1".equals(data.getShow_guest_confirm()) ? true : false;
                    Config.GUEST_ENABLE = "1".equals(data.getGuest_enable());
                    // The download URL uses the same fallback when the server value is null or
                    // empty.
                    Config.DAOYU_DOWNLOAD_URL = (data.getDaoyu_download_url() != null && !data.getDaoyu_download_url().equals("")) ? data.getDaoyu_download_url()
                            : "http://download.example/u8000";
                    // Stored so that my_updateAgreement can compare it with the accepted
                    // agreement.
                    Assembly.agreementVersion = data.getAgreementVersion();
                    Config.VOICE_TIP_ONE = data.getVoicetip_one();
                    Config.VOICE_TIP_TWO = data.getVoicetip_two();
                    Config.VOICE_BUTTON = "1".equals(data.getVoicetip_button()) ? true : false;
                    // The value is normalized, so LOGIN_LIMIT_ENABLE always ends up as "1" or "0".
                    if (data.getLogin_limit_enable() != null && data.getLogin_limit_enable().equals("1")) {
                        Config.LOGIN_LIMIT_ENABLE = data.getLogin_limit_enable();
                    } else {
                        Config.LOGIN_LIMIT_ENABLE = "0";
                    }
                    // When is_match is "0", the server's new device ID server value is used in
                    // three places: kept in Config, given to GLog, and written to a file.
                    if (data.getIs_match().equals("0")) {
                        Config.MEM_DEVICE_ID_SERVER = data.getNew_device_id_server();
                        GLog.setDeviceIdServer(Config.MEM_DEVICE_ID_SERVER);
                        FileUtil.writeFile(act, Config.DEVICE_ID_SERVER_FILE_NAME, data.getNew_device_id_server());
                    }
                    Config.THIRD_LOGIN_CHANGE_BIND_DAYS = data.getThirdlogin_change_bind_days();
                    Config.LOGIN_BUTTONS = data.getLogin_button();
                    Config.LOGIN_ICONS = data.getLogin_icon();
                    // SHOW_SMS_LOGIN is set when the button list is null or empty, or when it
                    // holds only "official" and there are no icons. For example, buttons
                    // ["official"] with null icons sets it, while ["official","qq"] leaves it
                    // unchanged. This method only ever sets the flag to true.
                    if ((Config.LOGIN_BUTTONS != null && Config.LOGIN_BUTTONS.length > 0)
                            && !(Config.LOGIN_BUTTONS.length == 1 && Config.LOGIN_BUTTONS[0] != null && Config.LOGIN_BUTTONS[0].equals("official")
                                    && (Config.LOGIN_ICONS == null || Config.LOGIN_ICONS.length == 0))) {

                    } else {
                        Config.SHOW_SMS_LOGIN = true;
                    }

                    // 账号注销期限设置
                    Config.ACCT_DELE_PERIOD = data.getAccountDeletionPeriod();
                }
                // Called after all Config writes, so the callback sees the new values.
                if (callback != null) {
                    callback.callback(code, message);
                }
            }
        });
    }

    /*
     * 作为第三方服务商所需的相关票据回传SDK
     */
    public static void my_getTicket(Object self, Context act, String userid, String tickettype, ResultCallback callback) {
        // Only act and callback are checked. userid and tickettype are passed on even when null.
        if (act == null || callback == null) { throw new IllegalArgumentException("Parameter is null."); }
        ServerApi.getTicket(self, act, userid, tickettype, callback);
    }

    /***
     * 登录接口，用户在此接口中完成登录过程
     * 
     * @param act
     * @param callback
     *            传递结果值
     */
    public static void my_loginView(Activity act, LoginCallback callback) {
        Log.debug(TAG, "GamePlus.my_loginView()");
        // Uses the default layout, which is neither fullscreen nor portrait.
        my_loginView(act, callback, false, false);
    }

    public static void my_loginView(Activity act, LoginCallback callback, boolean _isFullscreen, boolean _isPortrait) {
        Log.debug(TAG, "GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);
        if (act == null) { throw new IllegalArgumentException("Parameter is null."); }
        // Login requires my_initGame to have set Config.APP_ID.
        if (StringUtils.isBlank(Config.APP_ID)) { throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first."); }
        Assembly.isFullscreen = _isFullscreen;
        Assembly.isPortrait = _isPortrait;
        // Fullscreen forces portrait, so the arguments (true, false) are stored as fullscreen
        // portrait.
        if (Assembly.isFullscreen) {
            Assembly.isPortrait = true;
        }
        // The dialog style is resolved from Config.loginStyle against the activity's resources.
        LoginController.getInstance().startLogin(act, ResourceFinder.getStyleId(act, Config.loginStyle), callback);
    }

    /***
     * 退登接口
     * 
     * @param self
     * @param act
     * @param callback
     *            传递结果值
     */
    public static void my_logout(Object self, final Activity act, final ResultCallback callback) {
        Log.debug(TAG, "GamePlus.my_logout()");
        if (act == null) { throw new IllegalArgumentException("Parameter is null."); }
        // With no stored login info, logout is only local. Otherwise the server logout runs first,
        // and local state is cleared whatever code comes back, so the caller's callback receives
        // code 0.
        final LoginInfoModel loginInfo = LoginData.getLoginInfo(act);
        if (loginInfo == null) {
            dolocalLogout(act, callback);
            return;
        }

        String userid = loginInfo.getUserid();
        String autokey = loginInfo.getAutokey();
        String guestId = loginInfo.getGuestId();

        ServerApi.logout(self, act, Config.AREA_ID, autokey, userid, guestId,
                new ResultCallback() {

                    @Override
                    public void callback(int code, String data, Map<String, String> map) {
                        Log.debug(TAG, "my_logout callback,code = " + code + ",msg = " + data);
                        dolocalLogout(act, callback);
                    }
                });

    }

    /**
     * Account deletion is handled entirely by the DeleAcctController singleton.
     */
    public static void deleteAcct(final Context context, ResultCallback callback) {
        DeleAcctController.getInstance().startDele(context, callback);
    }

    /***
     * 登出并回调结果
     * 
     * @param self
     * @param act
     * @param callback
     *            传递结果值
     */
    public static void my_logoutView(Object self, Activity act, ResultCallback callback) {
        // The success callback runs right away, without waiting for anything doLogout may start.
        LoginController.getInstance().doLogout(self, act);
        if (callback != null) {
            callback.callback(0, "", null);
        }
    }

    public static void my_upgradeView(Object self, Activity act, LoginCallback callback) {
        Log.debug(TAG, "GamePlus.my_upgradeView()");
        if (act == null) { throw new IllegalArgumentException("Parameter is null."); }
        LoginInfoModel loginInfo = LoginData.getLoginInfo(act);
        // Counts as not logged in when there is no login info, or when user ID, guest ID and
        // autokey are all empty. The caller then gets ERROR_USER_NOT_LOGIN and the resolved
        // message.
        if (loginInfo == null || (StringUtils.isEmpty(loginInfo.getUserid()) && StringUtils.isEmpty(loginInfo.getGuestId()) && StringUtils.isEmpty(loginInfo.getAutokey()))) {
            if (callback != null) {
                callback.callback(Constants.ERROR_USER_NOT_LOGIN, ErrorCodeUtil.getMessageByErrorCode("-10869607", "请先登录！"),
                        new HashMap<String, String>());
            }
            return;
        }
        // The upgrade dialog opens when the user ID is empty or a guest ID is present. A user ID
        // with no guest ID is refused, with code -10869642.
        if (StringUtils.isEmpty(loginInfo.getUserid()) || !StringUtils.isEmpty(loginInfo.getGuestId())) {
            new LoginDialog(act, ResourceFinder.getStyleId(act, Config.loginStyle), 3, callback).show();
        } else {
            if (callback != null) {
                callback.callback(-10869642, ErrorCodeUtil.getMessageByErrorCode("-10869642", "非游客账号，不能进行升级！"),
                        new HashMap<String, String>());
            }
        }
    }

    /***
     * 将Activity结果分发给第三方登录
     * 
     * @param act
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void my_onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        // The result goes to each login handler in turn, and requestCode is not checked here. The
        // two WX handlers are skipped while their singleton instance is null.
        WeiboLogin.onActivityResult(act, requestCode, resultCode, data);
        if (WXEntryHandler.getInstance() != null) {
            WXEntryHandler.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        if (WXEntryThirdHandler.getInstance() != null) {
            WXEntryThirdHandler.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        QQLogin.onActivityResult(act, requestCode, resultCode, data);
    }

    /***
     * 游戏内付费
     * 
     * @param self
     * @param context
     * @param groupId
     *            游戏组ID
     * @param orderid
     *            订单ID
     * @param areaId
     *            区ID
     * @param productId
     *            商品ID
     * @param codeKey
     * @param extend
     *            扩展信息
     * @param orderType
     *            订单类型（支付模式，如 2 补单）
     * @param callback
     *            回调绑定
     */
    public static void my_payInGameProduct(final Object self, final Activity context, String groupId, String orderid, final String areaId, final String productId, final String codeKey,
            final String extend, final String orderType, final PayCallback callback) {
        // Logs every argument, plus the resolved channel code, before any check.
        Log.debug(TAG, "GamePlus.my_payInGameProduct() groupId=" + groupId + "orderid=" + orderid + ";areaid=" + areaId + ";productid=" + productId + ";codeKey=" + codeKey + ";extend=" + extend
                + ";marketCode=" + GamePlus.getCPSChildChannelCode(context));

        // Checks context, areaId and productId, which must also be non-empty. orderid, groupId,
        // extend and orderType are not checked.
        if (context == null || areaId == null || productId == null || productId.length() < 1) {
            throw new IllegalArgumentException("Parameter is wrong.");
        }
        // Payment requires my_initGame to have set Config.APP_ID.
        if (StringUtils.isBlank(Config.APP_ID)) { throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first."); }

        // 支付情况下 如果帐号丢失userid，判断token
        LoginInfoModel loginInfo = LoginData.getLoginInfo(context);
        // Uses the same not-logged-in rule as my_upgradeView, and answers before any network call.
        if (loginInfo == null || ((StringUtils.isEmpty(loginInfo.getUserid()) && StringUtils.isEmpty(loginInfo.getGuestId())) && StringUtils.isEmpty(loginInfo.getAutokey()))) {
            callback.callback(Constants.ERROR_USER_NOT_LOGIN, ErrorCodeUtil.getMessageByErrorCode("-10869607", "请先登录！"),
                    new HashMap<String, String>());
            return;
        }

        // The order is built only after the token check reports code 0, so Config.TOKEN is read as
        // it stands at that moment, after any login the check started.
        checkTokenWithAutoLogin(self, context, new ErrorCallback() {

            @Override
            public void callback(int code, String data) {
                if (code == 0) {
                    // The order takes the app ID and channel from shared state, and the device
                    // details from IMEIUtil. simid is always sent empty.
                    OrderModel model = new OrderModel();
                    model.setAppid(Config.APP_ID);
                    model.setAreaid(areaId);
                    model.setChannel(GamePlus.getCPSChildChannelCode(context));
                    model.setExtend(extend);
                    model.setOrderid(orderid);
                    model.setProductid(productId);
                    model.setDeviceid(IMEIUtil.getDeviceIdAndroidId(context));
                    model.setSimid("");
                    model.setMac(IMEIUtil.getMac(context));
                    model.setToken(Config.TOKEN);
                    model.setLogid(LogIDUtil.id(context));
                    model.setCodeKey(codeKey);
                    model.setGroupId(groupId);
                    model.setOrderType(orderType);
                    // The user ID comes from the login info read before the token check, not from
                    // any login that may have happened during it.
                    PayImpl.goPayActivity(context, loginInfo.getUserid(), groupId, orderid, areaId, productId, extend, callback, model);
                } else {
                    // On failure the raw message is shown as a toast, while the callback receives
                    // the message ErrorCodeUtil resolves for the code.
                    ToastUtil.showMessage(context, data);
                    callback.callback(code, ErrorCodeUtil.getMessageByErrorCode("" + code, data), new HashMap<String, String>());
                }
            }
        });

    }

    /*
     * 扫码直接支付使用，判断token是否有效，包含token自动登录逻辑
     */
    public static void my_scanLoginPayCheckToken(final Object self, final Activity activity, final ErrorCallback callback) {
        // 支付情况下 如果帐号丢失userid，判断token
        LoginInfoModel loginInfo = LoginData.getLoginInfo(activity);
        // Uses the same not-logged-in check as payment, but returns an error callback without
        // code-specific text.
        if (loginInfo == null || ((StringUtils.isEmpty(loginInfo.getUserid()) && StringUtils.isEmpty(loginInfo.getGuestId())) && StringUtils.isEmpty(loginInfo.getAutokey()))) {
            callback.callback(Constants.ERROR_USER_NOT_LOGIN, ErrorCodeUtil.getMessageByErrorCode("-10869607", "请先登录！"));
            return;
        }

        // On success the token check's message is passed through as it is. On failure it is
        // toasted and then resolved through ErrorCodeUtil.
        checkTokenWithAutoLogin(self, activity, new ErrorCallback() {

            @Override
            public void callback(int code, String data) {
                if (code == 0) {
                    callback.callback(code, data);
                } else {
                    ToastUtil.showMessage(activity, data);
                    callback.callback(code, ErrorCodeUtil.getMessageByErrorCode("" + code, data));
                }
            }
        });

    }

    /*
     * 向游密报告当前用户所处的区服、角色信息
     */
    public static void my_reportRole(Object self, final Context act, final String arealevel, final String areaId, final String roleName, final String roleId, final ResultCallback callback) {
        // Forwards the role report directly to ServerApi, with the caller's callback.
        ServerApi.reportRole(self, act, arealevel, areaId, roleName, roleId, callback);
    }

    /*
     * 数据中心-角色选服(设置游戏系统的区id)
     */
    public static void my_setGameArea(Object self, final Context act, final String gameAreaId) {
        // This overload throws on bad input, whereas the group overload shows a dialog instead.
        if (act == null || StringUtils.isNull(gameAreaId)) { throw new IllegalArgumentException("Parameter is null."); }

        // The area is set in Config before event reporting, so Config keeps the new area even if
        // EventLog throws.
        Config.AREA_ID = gameAreaId;
        try {
            EventLog.setGLogGlobalParams("area_id", gameAreaId);
        } catch (Exception e) {
            Log.error(TAG, e.getMessage());
        }

        // The server is told about the area only while login info exists, and this overload sends
        // an empty group ID.
        LoginInfoModel loginInfo = LoginData.getLoginInfo(act);
        if (loginInfo != null) {
            ServerApi.updateUserGameAreaInfo(self, act, loginInfo.getUserid(), gameAreaId, "");
        }
    }

    /*
     * 数据中心-角色选服(设置游戏系统的区和组id)
     */
    public static void my_setGameArea(Object self, final Context act, final String gameAreaId, final String groupId) {
        // Does not throw: it logs, shows an error dialog and returns without changing the area or
        // group.
        if (act == null || StringUtils.isNull(gameAreaId)) {
            Log.error(TAG, "-1086977 Parameter is null.");
            showDialog(act, "系统异常(错误码:-1086977)").show();
            return;
        }

        Config.AREA_ID = gameAreaId;
        // groupId is not checked, so a null value is stored and reported as it is.
        Config.GROUP_ID = groupId;
        try {
            EventLog.setGLogGlobalParams("area_id", gameAreaId);
            EventLog.setGLogGlobalParams("group_id", groupId);
        } catch (Exception e) {
            Log.error(TAG, e.getMessage());
        }

        LoginInfoModel loginInfo = LoginData.getLoginInfo(act);
        if (loginInfo != null) {
            ServerApi.updateUserGameAreaInfo(self, act, loginInfo.getUserid(), gameAreaId, groupId);
        }
    }

    public static CommonDialog showDialog(Context act, String msg) {
        // The single confirm button just cancels the dialog.
        final CommonDialog dlg = CommonDialog.createDlg(act, msg, new CommonDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View button) {
                dialog.cancel();
            }
        }, "确定", null, "", null, true, false);
        // The dialog is returned without being shown, so the caller must call show(), as the group
        // overload does.
        return dlg;
    }

    public static void my_setGameEngine(String gameEngine) {
        Log.debug(TAG, "GamePlus.setGameEngine() " + gameEngine);
        // A blank engine name is ignored, and the previous value stays.
        if (!StringUtils.isBlank(gameEngine)) {
            Config.GAME_ENGINE = gameEngine;
        }
    }

    public static void my_setLogLevel(int loglevel) {
        Log.debug(TAG, "GamePlus.setLogEnabled() " + loglevel);
        // Each call adds a new console adapter and removes none, so repeated calls stack adapters.
        Log.addAdapter(new ConsoleAdapter(loglevel));
    }

    /** 设置事件上报SDK日志级别 **/
    public static void my_setGReportLogLevel(Context context, int loglevel) {
        Log.debug(TAG, "GamePlus.setGReportLogEnabled() " + loglevel);
        // 添加日志输出适配器
        Log.addAdapter(new ConsoleAdapter(loglevel));
        // EventLog is initialized and its global parameters reset on every call, and userId is
        // cleared to "".
        EventLog.init(context);
        Log.debug(TAG, "481 start upload data");
        EventLog.setGlobalParams("productId", "GHOME_ONLINEGAME");
        EventLog.setGlobalParams("userId", "");
        EventLog.setGlobalParams("channelId", GamePlus.getCPSChildChannelCode(context));
        EventLog.setGlobalParams("mac", IMEIUtil.getMac(context));
        EventLog.setGlobalParams("sdkVersion", "8.5.5.0");
    }

    public static void my_setReleaseEnvironment(boolean isRelease) {
        Log.debug(TAG, "GamePlus.setReleaseEnvironment() " + isRelease);
        // Release uses the secure domain. Non-release also changes ADVERT_DOMAIN, which release
        // leaves as it is.
        if (isRelease) {
            Config.DOMAIN = "https://game.example";
        } else {
            Config.DOMAIN = ("http://game.example");
            Config.ADVERT_DOMAIN = "http://adv.example";
        }
    }

    public static void my_setSdkVersion(String sdkVersion) {
        Log.debug(TAG, "GamePlus.setSdkVersion() " + sdkVersion);
        // A blank version is ignored, so the default from my_initGame or an earlier value stays.
        if (!StringUtils.isBlank(sdkVersion)) {
            Config.SDK_VERSION = sdkVersion;
        }
    }

    public static void my_setMarketCode(String marketCode) {
        Log.debug(TAG, "GamePlus.setMarketCode() " + marketCode);
        // A blank code is ignored, leaving the market code from ManifestUtil.initMarketCode.
        if (!StringUtils.isBlank(marketCode)) {
            ManifestUtil.marketCode = marketCode;
        }
    }

    public static void my_setChannelSdkVersion(String sdkVersion) {
        Log.debug(TAG, "GamePlus.setChannelSdkVersion() " + sdkVersion);
        // A blank version is ignored, and the previous value stays.
        if (!StringUtils.isBlank(sdkVersion)) {
            Config.CHANNEL_SDK_VERSION = sdkVersion;
        }
    }

    public static void my_updateAgreement(final Activity act) {
        // 检查并更新游密协议
        if (AgreementUtil.isAgreementNeedUpdate(act, Assembly.agreementVersion)) {
            AgreementUtil.updateAgreement(act, Assembly.agreementVersion);
        }
    }

    public static String getDeviceId(Context context) {
        // Same device ID source as the deviceid field of pay orders.
        return IMEIUtil.getDeviceIdAndroidId(context);
    }

    private static void preInitialize(Context context) {
        // The value is read from manifest meta-data and saved only when not null, so later inits
        // find it in preferences.
        Config.PROMOTERID = ManifestUtil.getMetaData(context, "APPLICATION_PROMOTERID");
        if (!StringUtils.isNull(Config.PROMOTERID)) {
            SharedPreferencesUtil.setSharedPreferences(context, "APPLICATION_PROMOTERID", Config.PROMOTERID);
        }
    }

    private static void doAutoLogin(Context context, String userid, String autokey, final Callback callback) {
    }

    private static void dolocalLogout(final Activity act, final ResultCallback callback) {
        // The reset runs on the UI thread, so the callback runs there too and comes after the call
        // returns.
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Server session state is reset before the stored login info is cleared, and only
                // then is the caller told that logout succeeded.
                ServerApi.reset();
                LoginData.setLoginInfo(act, null);
                if (callback != null) {
                    Log.debug(TAG, "GamePlus.my_logout callback");
                    callback.callback(0, "注销成功", new HashMap<String, String>());
                }
            }
        });
    }

    /**
     * 跳过验证码方式绑定手机号接口
     *
     * @param mContext
     * @param uid
     *            游密Id
     * @param phone
     *            手机号
     * @param callback
     *            回调
     */
    public static void changeThirdBindPhone(Object aThis, Context mContext, String uid, String phone, HttpCallback callback) {
        // Forwards the bind request to ServerApi, and the result goes to the caller's
        // HttpCallback.
        ServerApi.thirdAccountBindPhone(aThis, mContext, uid, phone, callback);
    }

    /**
     * 获取游密协议信息
     *
     * @param mContext
     * @param uid
     *            游密Id
     * @param phone
     *            手机号
     * @param code
     *            验证码
     * @param callback
     *            回调
     */
    public static void getAgreementContentNew(Object aThis, Context mContext, String uid, String phone, String code, HttpDefaultCallback<GetAgreementVersionAContent> callback) {
        // Forwards the request to ServerApi.getAgreementAll, which returns the agreement details
        // to the given callback.
        ServerApi.getAgreementAll(aThis, mContext, uid, phone, code, callback);
    }

    private static void AutoLogin(Activity act, boolean isLogin, final LoginCallback callback) {
        LoginInfoModel loginInfo = LoginData.getLoginInfo(act);
        String userid = loginInfo.getUserid();
        String autokey = loginInfo.getAutokey();

        String phone = loginInfo.getPhone();

        if (isLogin && !StringUtils.isNull(userid)) {
            return;
        }
    }

    /***
     * 游戏内付费前，验证token
     * 
     * @param self
     * @param activity
     * @param callback
     */
    private static void checkTokenWithAutoLogin(final Object self, final Activity activity, final ErrorCallback callback) {
        // An empty token counts as not logged in, and no server call is made.
        if (StringUtils.isNull(Config.TOKEN)) {
            callback.callback(Constants.ERROR_USER_NOT_LOGIN, ErrorCodeUtil.getMessageByErrorCode("-10869607", ""));
        } else {
            ServerApi.checkToken(self, activity, new HttpDefaultCallback<CheckTokenResponse>() {
                @Override
                public void callback(int code, String message, CheckTokenResponse data) {
                    if (code == 0) {
                        // Only auth status 1 together with login status 1 goes on to
                        // LoginController.startPay. Any other pair gets -1 and a message about
                        // being logged in on another device.
                        int auth_status = data.getStatus();
                        int login_status = data.getLogin_status();
                        if (1 == auth_status && 1 == login_status) {
                            LoginController.getInstance().startPay(activity, ResourceFinder.getStyleId(activity, Config.loginStyle), new LoginCallback() {

                                @Override
                                public void callback(int resultCode, String message, Map<String, String> data) {
                                    // Maps the login result: 0 passes the message through, -100
                                    // becomes ERROR_PAY_CANCEL with its resolved text, and any
                                    // other code is passed on as it is.
                                    if (resultCode == 0) {
                                        callback.callback(0, "" + message);
                                    } else if ("-100".equals("" + resultCode)) {
                                        callback.callback(Constants.ERROR_PAY_CANCEL, ErrorCodeUtil.getMessageByErrorCode("-10869609", ""));
                                    } else {
                                        callback.callback(resultCode, message);
                                    }
                                }
                            });
                        } else {
                            callback.callback(-1, "当前账号可能已在其他设备登录，请重新登录后再次尝试");
                        }
                    } else {
                        // A failed token check gives its code and message to the caller unchanged.
                        callback.callback(code, message);
                    }
                }
            });
        }
    }
}
