/*
 * Builds the request fields for the account, login, payment, configuration and account-deletion
 * calls, and hands each request to GHomeHttp with a URL taken from RequestConstant. Each public
 * method is a static, asynchronous wrapper. It checks its arguments: most throw
 * IllegalArgumentException on a null context and, where a callback is required, on a null
 * callback. It then fills a fresh HashMap of string fields and calls GHomeHttp.post, postSecurity,
 * get, download or postSign. Results come back only through the caller's callback, which an inner
 * adapter sometimes reshapes into a plain map or string. Device identity comes from IMEIUtil and
 * from the shared static Config.MEM_DEVICE_ID_SERVER, which getAppConfiguration reloads from a
 * file and many later requests read.
 */
package com.galmera.gameplus.impl;

import android.app.Activity;
import android.content.Context;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.Callback;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.object.AppConfigurationResponse;
import com.galmera.gameplus.impl.object.CheckPayResultResponse;
import com.galmera.gameplus.impl.object.CheckTokenResponse;
import com.galmera.gameplus.impl.object.DeleAcctCompleteResp;
import com.galmera.gameplus.impl.object.DeleAcctIniResp;
import com.galmera.gameplus.impl.object.GeneralModel;
import com.galmera.gameplus.impl.object.GetAgreementVersionAContent;
import com.galmera.gameplus.impl.object.GetErrorCodeResponse;
import com.galmera.gameplus.impl.object.GetTicketResponse;
import com.galmera.gameplus.impl.object.LimitDataResponse;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.impl.object.ModifyExtendAccResponse;
import com.galmera.gameplus.impl.object.QueryPurchaseInfoResponse;
import com.galmera.gameplus.impl.object.ReportRoleResponse;
import com.galmera.gameplus.impl.object.SmallAccountModel;
import com.galmera.gameplus.utils.FileUtil;
import com.galmera.gameplus.utils.LogIDUtil;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;
import com.greport.glog.GLog;
import com.greport.glog.model.IMEIUtil;
import com.greport.glog.model.PhoneInfoUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求接口类
 */
public class ServerApi {
    /**
     * Tag used by every Log.debug call in this class and by the one android.util.Log call in
     * pwdLogin.
     */
    private static final String TAG = "ServerApi";

    /**
     * 激活服务
     *
     * @param message 请求标识
     * @param context
     * @param callback
     */
    public static void activate(Object message, Context context, final Callback callback) {
        // Only context is required here. A null callback is allowed, and then the outcome of both
        // upload attempts is simply dropped.
        if (context == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        // Device id from IMEIUtil, sent below under the "deviceid" key, next to the full
        // device-info JSON from PhoneInfoUtil.
        String androidId = IMEIUtil.getDeviceIdAndroidId(context);
        // 第一次上传
        String info = PhoneInfoUtil.getInfoJson(context);
        Log.debug(TAG, "activate device, upload deviceinfo> " + info);
        // The map is final so that the retry, built inside the anonymous callback, can reuse it.
        // Both attempts therefore send exactly the same fields.
        final Map<String, String> firstMap = new HashMap<String, String>();
        firstMap.put("data", info);
        firstMap.put("type", "android");
        firstMap.put("androidId", "androidId");
        firstMap.put("deviceid", androidId);
        firstMap.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);

        // errorCode 0 passes the response map straight to the caller. Any other code triggers one
        // more identical post; there is no further retry after that.
        GHomeHttp.post(message, context, true, RequestConstant.getActiveUrl(), null, firstMap, new HttpCallback() {
            public void callback(int errorCode, String content, Map<?, ?> object) {
                if (errorCode == 0) {
                    if (callback != null) {
                        callback.callback(object);
                    }
                } else {
                    // The second attempt ends the flow. Both of its branches hand the retry's
                    // response map to the callback, so a non-null callback is invoked exactly once
                    // per activate call. The caller never sees the numeric error code, because
                    // Callback only takes the map.
                    Log.debug(TAG, "activate device, upload deviceinfo again");
                    // 再次上传
                    GHomeHttp.post(message, context, true, RequestConstant.getActiveUrl(), null,
                            firstMap, new HttpCallback() {
                                @Override
                                public void callback(int errorCode, String content, Map<?, ?> object) {
                                    if (errorCode == 0) {
                                        if (callback != null) {
                                            callback.callback(object);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.callback(object);
                                        }
                                    }
                                }

                            });

                }

            }
        });
    }

    /**
     * 激活码激活步骤
     *
     * @param message
     * @param context
     * @param activation
     * @param callback
     */
    public static void activateCode(Object message, Context context, String activation, final HttpCallback callback) {
        // Both context and callback are required. The activation code is sent unchanged, and the
        // raw HttpCallback result goes straight back to the caller.
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("activation", activation);
        GHomeHttp.postSecurity(message, context, RequestConstant.getActivateCheckUrl(), params, callback);
    }

    /**
     * 查询渠道信息接口
     *
     * @param message
     * @param context
     * @param gameId
     * @param channelCode
     * @param callback
     */
    public static void queryChannelInfo(Object message, Context context, String gameId, String channelCode, final HttpCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Goes through plain GHomeHttp.post (boolean flag true, null in the slot before the
        // params) rather than postSecurity, like activate does.
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameid", gameId);
        params.put("channelcode", channelCode);
        GHomeHttp.post(message, context, true, RequestConstant.getQueryChannelInfoUrl(), null, params, callback);

    }

    /**
     * 自动登录
     *
     * @param message
     * @param context
     * @param autokey
     * @param callback
     */
    public static void autoLogin(Object message, Context context, String autokey, final HttpDefaultCallback<LoginInfoModel> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // The autokey is sent with the device id pair. device_id_server is whatever Config holds
        // at call time, which is the file value if getAppConfiguration has already run in this
        // process.
        Map<String, String> params = new HashMap<String, String>();
        params.put("autokey", autokey);
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(message, context, RequestConstant.getAutoLoginUrl(), params, callback);
    }

    /**
     * 发送验证码前检查验证码 调用发送接口
     *
     * @param message
     * @param context
     * @param type
     * @param checkCodeGuid
     * @param checkCode
     * @param callback
     */
    public static void checkCodeSendSms(Object message, Context context, int type, String checkCodeGuid, String checkCode,
                                        String phoneNumber, String smsType, boolean voiceMsg, final HttpDefaultCallback<GeneralModel> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // sms_new is always "1", and voiceMsg maps true to "1" and false to "0".
        Map<String, String> params = new HashMap<String, String>();
        params.put("checkCodeGuid", checkCodeGuid);
        params.put("phone", phoneNumber);
        params.put("type", smsType);
        params.put("sms_new", "1");
        params.put("voiceMsg", voiceMsg ? "1" : "0");
        // The captcha type picks the key that carries checkCode. For example, type 2 sends outInfo
        // plus supportPic "2", type 4 sends outInfo only, and any other value, such as 1, sends
        // checkCode.
        if (type == 2) {
            params.put("outInfo", checkCode);
            params.put("supportPic", "2");
        } else if (type == 4) {
            params.put("outInfo", checkCode);
        } else {
            params.put("checkCode", checkCode);
        }
        GHomeHttp.postSecurity(message, context, RequestConstant.getCheckCodeSendSmsUrl(), params, callback);
    }

    /**
     * 带图形验证码登录接口
     *
     * @param message
     * @param context
     * @param type
     * @param checkCodeGuid
     * @param checkCode
     * @param callback
     */
    public static void checkCodeLogin(Object message, Context context, int type, String checkCodeGuid, String checkCode,
                                      final HttpDefaultCallback<LoginInfoModel> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("checkCodeGuid", checkCodeGuid);
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
        // This branching differs from checkCodeSendSms. Types 2 and 4 both send outInfo. Every
        // other type sends the code under "password" and is the only case that adds supportPic
        // "2".
        if (type == 2) {
            params.put("outInfo", checkCode);
        } else if (type == 4) {
            params.put("outInfo", checkCode);
        } else {
            params.put("password", checkCode);
            params.put("supportPic", "2");
        }
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(message, context, RequestConstant.getCheckCodeLoginUrl(), params, callback);
    }

    /**
     * 带图形验证码认证鉴权接口
     *
     * @param message
     * @param context
     * @param type
     * @param checkCodeGuid
     * @param checkCode
     * @param callback
     */
    public static void checkCodeAuth(Object message, Context context, int type, String checkCodeGuid,
                                     String checkCode, final HttpDefaultCallback<LoginInfoModel> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("checkCodeGuid", checkCodeGuid);
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
        // Like checkCodeLogin, but type 4 uses the key "captchaInfo" instead of "outInfo", and no
        // device_id_server is added.
        if (type == 2) {
            params.put("outInfo", checkCode);
        } else if (type == 4) {
            params.put("captchaInfo", checkCode);
        } else {
            params.put("password", checkCode);
            params.put("supportPic", "2");
        }
        GHomeHttp.postSecurity(message, context, RequestConstant.getCheckCodeAuthUrl(), params, callback);
    }

    /**
     * 二轮查单
     *
     * @param message
     * @param context
     * @param gameOrder 上轮返回的orderid
     * @param callback
     */
    public static void checkPayResult(Object message, Context context, String gameOrder,
                                      final HttpDefaultCallback<CheckPayResultResponse> callback) {
        // Unlike most methods here there is no argument check, so null context, order id or
        // callback are passed on to GHomeHttp.get. The order id is sent as "orderid" on a GET
        // request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderid", gameOrder);

        GHomeHttp.get(message, context, RequestConstant.getPayResultUrlForOrderId(), params, callback, null);

    }

    /**
     * 查询购买信息接口
     *
     * @param message
     * @param context
     * @param gameOrder
     * @param callback
     */
    public static void queryPurchaseInfo(Object message, Context context, String gameOrder,
                                         final HttpDefaultCallback<QueryPurchaseInfoResponse> callback) {
        // Same shape as checkPayResult: no validation, a single "orderid" field, a GET request,
        // and null as the last GHomeHttp.get argument.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderid", gameOrder);

        GHomeHttp.get(message, context, RequestConstant.getPurchaseInfo(), params, callback, null);
    }

    /**
     * 本地TOKEN验证
     *
     * @param message
     * @param context
     * @param callback
     */
    public static void checkToken(Object message, Context context, final HttpDefaultCallback<CheckTokenResponse> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // No fields are built; both parameter slots are null, so the request carries only what
        // GHomeHttp itself attaches.
        GHomeHttp.post(message, context, RequestConstant.getCheckTokenUrl(), null, null, callback);
    }

    /**
     * 实名登记
     *
     * @param message
     * @param context
     * @param name
     * @param idCard
     * @param callback
     */
    public static void fillRealInfo(Object message, Context context, String name, String idCard,
                                    final HttpDefaultCallback<LoginInfoModel> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Real-name data is sent under "idcard" and "name" only; no device id is added for this
        // call.
        Map<String, String> params = new HashMap<String, String>();
        params.put("idcard", idCard);
        params.put("name", name);
        GHomeHttp.postSecurity(message, context, RequestConstant.getFillRealInfoUrl(), params, callback);
    }

    /**
     * 获取区域配置接口
     *
     * @param message
     * @param context
     * @param callback
     */
    public static void getAreaConfiguration(Object message, Context context, final HttpCallback callback) {
        // No validation is done; the raw map result goes to the callback.
        GHomeHttp.post(message, context, RequestConstant.getAreaConfigurationUrl(), null, null, callback);

    }

    /**
     * 获取应用配置接口
     *
     * @param message
     * @param context
     * @param channelCode
     * @param callback
     */
    public static void getAppConfiguration(Object message, Context context, String channelCode, final HttpDefaultCallback<AppConfigurationResponse> callback) {
        // This logging happens before validation, so it is still written when the null check below
        // throws.
        Log.debug(TAG, "getAppConfiguration channelCode = " + channelCode);
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        String androidId = IMEIUtil.getDeviceIdAndroidId(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", androidId);
        // The cached server-issued device id lives in the app's private files directory under
        // Config.DEVICE_ID_SERVER_FILE_NAME.
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + Config.DEVICE_ID_SERVER_FILE_NAME;

        // If the file exists, its whole content, read as UTF-8, replaces the shared
        // Config.MEM_DEVICE_ID_SERVER, is pushed to GLog, and is sent. If the file is missing, an
        // empty string is sent and Config is left unchanged.
        if (FileUtil.isFileExist(filePath)) {
            try {
                // The assignment happens only after a successful read. If readFileAsString throws,
                // Config keeps its previous value and the request goes out with no
                // device_id_server key at all.
                Config.MEM_DEVICE_ID_SERVER = FileUtil.readFileAsString(filePath, "UTF-8");
                // 同步 device_id_server 到 GLog
                GLog.setDeviceIdServer(Config.MEM_DEVICE_ID_SERVER);
                params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            params.put("device_id_server", "");
        }

        // Extra device identifiers are added for the init call. OAID is read from Config rather
        // than queried here, and isRoot is the string form of PhoneInfoUtil.checkSuFile()'s
        // result.
        params.put("android_id", IMEIUtil.getAndroidId(context));
        params.put("android_oaid", Config.DEVICE_OAID);
        params.put("device_imei", IMEIUtil.getImei(context));
        params.put("isRoot", "" + PhoneInfoUtil.checkSuFile());
        params.put("mac", IMEIUtil.getMac(context));
        GHomeHttp.postSecurity(message, context, true, RequestConstant.getAppInitConfigurationUrl(), params, callback);
    }

    /**
     * 获取错误码列表
     *
     * @param message
     * @param context
     * @param __platform
     * @param callback
     */
    public static void getErrorCodeList(Object message, Context context, String __platform, final HttpDefaultCallback<GetErrorCodeResponse> callback) {
        Log.debug(TAG, "getErrorCodeUrl _platform = " + __platform);
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        // The X- prefixed names go into the request's parameter map, like any other field. The
        // channel comes from the manifest's super channel and the application channel from the CPS
        // child channel.
        params.put("X-APP-ID", Config.APP_ID);
        params.put("X-APP-VERSION", Config.APP_VERSION);
        params.put("X-CHANNEL", ManifestUtil.getApplicationSuperChannel(context));
        params.put("X-APPLICATION-CHANNEL", GamePlus.getCPSChildChannelCode(context));
        params.put("X-PLATFORM", __platform);
        params.put("support_html", "1");
        // The three supported types are sent as one comma-separated string, along with
        // support_html "1".
        params.put("support_type", "1,2,3");
        GHomeHttp.get(message, context, RequestConstant.getErrorCodeUrl(), params, callback);
    }

    /**
     * 获取ticket接口
     *
     * @param message
     * @param context
     * @param appId
     * @param areaId
     * @param callback
     */
    public static void getTicket(Object message, Context context, String appId, String areaId, final ResultCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("areaid", areaId);
        // seq is the current time in milliseconds as a decimal string, so two calls made in
        // different milliseconds send different values.
        params.put("seq", System.currentTimeMillis() + "");

        GHomeHttp.postSecurity(message, context, RequestConstant.getTicketUrl(), params, new HttpDefaultCallback<GetTicketResponse>() {
            @Override
            public void callback(int errorCode, String content, GetTicketResponse ret) {
                // The typed response is turned into a plain map for ResultCallback. It holds
                // "ticket" only when errorCode is 0 and the response is non-null; otherwise an
                // empty map is passed along with the original error code and content.
                Map<String, String> paramsMap = new HashMap<>();
                if (errorCode == 0 && ret != null) {
                    paramsMap.put("ticket", ret.getTicket());
                }
                if (callback != null) {
                    callback.callback(errorCode, content, paramsMap);
                }
            }

        });
    }

    /**
     * 获取用户产品配置
     *
     * @param message
     * @param context
     * @param callback
     */
    public static void getProductConfiguration(Object message, Context context, final GetDataCallback callback) {
        // Adapts the map response to GetDataCallback. The caller gets the "data" entry's
        // toString(), or an empty string when the map or that entry is null. A null callback skips
        // the work entirely.
        GHomeHttp.post(message, context, RequestConstant.getProductConfigurationUrl(), null, null,
                new HttpCallback() {
                    @Override
                    public void callback(int errorCode, String content, Map<?, ?> object) {
                        if (callback != null) {
                            String data = "";
                            if (object != null && object.get("data") != null) {
                                data = object.get("data").toString();
                            }
                            callback.callback(errorCode, content, data);
                        }
                    }
                });

    }

    /**
     * 游客登录
     *
     * @param message
     * @param context
     * @param callback
     */
    public static void guestLogin(Object message, Context context,
                                  final HttpDefaultCallback<LoginInfoModel> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        // The log id is always computed and logged, even when it is not needed as a fallback.
        String logid = LogIDUtil.id(context);
        Log.debug(TAG, "guestLogin logid = " + logid);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
        // When IMEIUtil yields no usable device id (as judged by StringUtils.isNull), the log id
        // is sent as "deviceid" instead, so the field is always filled from one of the two
        // sources.
        if (StringUtils.isNull(deviceid)) {
            deviceid = logid;
        }
        params.put("deviceid", deviceid);
        // Asks the server to support auto-login for the guest account.
        params.put("supportAutoLogin", "1");
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(message, context, RequestConstant.getGuestLoginUrl(), params, callback);
    }

    /**
     * 游客账号升级
     *
     * @param message
     * @param context
     * @param upgradeTicket
     * @param newUserId
     * @param type
     * @param callback
     */
    public static void guestUpgrade(Object message, Context context, String upgradeTicket, String newUserId, String type,
                                    final HttpDefaultCallback<LoginInfoModel> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        // guestId carries newUserId and guestType is fixed to "1". subDesc is added only when type
        // is non-null and non-empty.
        params.put("guestId", newUserId);
        params.put("guestType", "1");
        params.put("upgrade_ticket", upgradeTicket);
        if (type != null && type.length() > 0) {
            params.put("subDesc", type);
        }
        String logid = LogIDUtil.id(context);
        Log.debug(TAG, "guestUpgrade logid = " + logid);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
        // Same device-id fallback to the log id as in guestLogin.
        if (StringUtils.isNull(deviceid)) {
            deviceid = logid;
        }
        params.put("deviceid", deviceid);
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(message, context, RequestConstant.getGuestUpgradeUrl(), params, callback);
    }

    /**
     * 普通登出
     *
     * @param message
     * @param context
     * @param area
     * @param autokey
     * @param user_id
     * @param defaultId
     * @param callback
     */
    public static void logout(Object message, Context context, String area,
                              String autokey, String user_id, String defaultId, final ResultCallback callback) {
        Log.debug(TAG, "logout");
        if (context == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // user_id must not be null, since equals is called on it. An empty string is replaced by
        // defaultId before sending.
        if (user_id.equals("")) {
            user_id = defaultId;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("area", area);
        params.put("autokey", autokey);
        params.put("user_id", user_id);

        // The logout response body is discarded. The caller always receives an empty map together
        // with the original error code and content.
        GHomeHttp.postSecurity(message, context, RequestConstant.getLogoutUrl(), params, new GetDataCallback() {

            @Override
            public void callback(int errorCode, String content, String resp) {
                Map<String, String> data = new HashMap<>();
                if (callback != null) {
                    callback.callback(errorCode, content, data);
                }
            }
        });
    }

    /**
     * 密码认证登录
     *
     * @param message
     * @param context
     * @param phone
     * @param pwd
     * @param callback
     */
    public static void pwdAuth(Object message, Context context, String phone, String pwd,
                               final HttpDefaultCallback<LoginInfoModel> callback) {
        Log.debug(TAG, "pwdAuth phone = " + phone);
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Same phone, password, deviceid and supportPic fields as pwdLogin, but sent to the auth
        // URL and without the flag or device_id_server fields.
        String androidId = IMEIUtil.getDeviceIdAndroidId(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("deviceid", androidId);
        params.put("supportPic", "2");
        GHomeHttp.postSecurity(message, context, RequestConstant.getAuthUrl(), params, callback);
    }

    /**
     * 登录
     *
     * @param message
     * @param context
     * @param phone
     * @param pwd
     * @param callback
     */
    public static void pwdLogin(Object message, Context context, String phone, String pwd,
                                final HttpDefaultCallback<LoginInfoModel> callback) {
        Log.debug(TAG, "pwdLogin phone = " + phone);
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        String androidId = IMEIUtil.getDeviceIdAndroidId(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("deviceid", androidId);
        params.put("supportPic", "2");
        // flag "2" and device_id_server are what set this login request apart from pwdAuth.
        params.put("flag", "2");
        android.util.Log.i(TAG, "pwdLogin param device_id_server: " + Config.MEM_DEVICE_ID_SERVER);
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(message, context, RequestConstant.getLoginUrl(), params, callback);
    }

    /**
     * 角色上报
     *
     * @param message
     * @param context
     * @param roleName
     * @param level
     * @param from
     * @param areaId
     * @param callback
     */
    public static void reportRole(Object message, Context context, String roleName, String level, String from, String areaId, final ResultCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Role fields are sent exactly as given, with no default values.
        Map<String, String> params = new HashMap<>();
        params.put("roleName", roleName);
        params.put("level", level);
        params.put("from", from);
        params.put("areaId", areaId);

        // The typed response is ignored. The caller gets only the error code and content, with a
        // null map.
        GHomeHttp.postSecurity(message, context, true, RequestConstant.getReportRoleUrl(), params, new HttpDefaultCallback<ReportRoleResponse>() {
            @Override
            public void callback(int errorCode, String content, ReportRoleResponse ret) {
                if (callback != null) {
                    callback.callback(errorCode, content, null);
                }
            }

        });
    }

    /**
     * 重置 GHomeHttp
     */
    public static void reset() {
        // Delegates to GHomeHttp.reset; this class keeps no state of its own to reset.
        GHomeHttp.reset();
    }

    /**
     * 发送短信接口
     *
     * @param message
     * @param context
     * @param phoneNumber 手机号码
     * @param smstype     短信模板
     * @param voiceMsg    是否支持语音验证码 true-支持 false-不支持
     * @param callback
     */
    public static void sendSms(Object message, Context context, String phoneNumber, String smstype, boolean voiceMsg,
                               final HttpDefaultCallback<GeneralModel> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // sms_new "1" and supportPic "2" are always sent, and voiceMsg is encoded as "1" or "0".
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNumber);
        params.put("type", smstype);
        params.put("sms_new", "1");
        params.put("supportPic", "2");
        params.put("voiceMsg", voiceMsg ? "1" : "0");

        IMEIUtil.getDeviceIdAndroidId(context);
        GHomeHttp.postSecurity(message, context, RequestConstant.getRequestSmsCodeUrl(), params, callback);
    }

    /**
     * 短信登录
     *
     * @param message
     * @param context
     * @param phoneNumber
     * @param code
     * @param smstype
     * @param callback
     */
    public static void smsLogin(Object message, Context context, String phoneNumber, String code, String smstype,
                                final HttpDefaultCallback<LoginInfoModel> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // The code is sent as "smscode" and the template as "sms_type". Only this variant, not
        // smsAuth, adds device_id_server.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNumber);
        params.put("smscode", code);
        params.put("sms_new", "1");
        params.put("sms_type", smstype);
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(message, context, RequestConstant.smsLogin(), params, callback);
    }

    /**
     * 短信鉴权登录
     *
     * @param message
     * @param context
     * @param phoneNumber
     * @param code
     * @param smstype
     * @param callback
     */
    public static void smsAuth(Object message, Context context, String phoneNumber, String code, String smstype,
                               final HttpDefaultCallback<LoginInfoModel> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // The fields are identical to smsLogin except that no device_id_server is included, and
        // the request goes to the smsAuth URL.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNumber);
        params.put("smscode", code);
        params.put("sms_new", "1");
        params.put("sms_type", smstype);
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
        GHomeHttp.postSecurity(message, context, RequestConstant.smsAuth(), params, callback);
    }

    /**
     * daoyu登录授权
     *
     * @param message
     * @param context
     * @param authorization
     * @param daoyuClientId
     * @param callback
     */
    public static void daoyuAuthLogin(Object message, Context context, String authorization, String daoyuClientId,
                                      final HttpDefaultCallback<LoginInfoModel> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // The authorization string and client id are sent with the device id pair.
        Map<String, String> params = new HashMap<String, String>();
        String androidId = IMEIUtil.getDeviceIdAndroidId(context);
        params.put("deviceid", androidId);
        params.put("authorization", authorization);
        params.put("daoyu_clientid", daoyuClientId);
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(message, context, RequestConstant.getDaoyuAuthLoginUrl(), params, callback);
    }


    /**
     * 第三方登录
     * @param message
     * @param context
     * @param ticket  第三方登录返回的登录 Token
     * @param companyId 公司对应的id
     * @param codeVerify code_verify
     * @param callback
     */
    public static void thirdLogin(Object message, Context context, String ticket, String companyId, String codeVerify,
                                  final HttpDefaultCallback<LoginInfoModel> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();

        // third_ticket is sent in both branches. code_verify is added only when codeVerify is
        // non-null and not empty, so null and "" behave the same.
        params.put("company_id", companyId);
        if (codeVerify != null && !codeVerify.equals("")) {
            params.put("third_ticket", ticket);
            params.put("code_verify", codeVerify);
        } else {
            params.put("third_ticket", ticket);
        }
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(message, context, RequestConstant.getThirdAccountTicketLogin(), params, callback);
    }

    /**
     * 更新注册协议网页
     *
     * @param message
     * @param context
     * @param path
     * @param callback
     */
    public static void updateAgreement(Object message, Context context, String path, final HttpCallback callback) {

        // No validation is done. The file at the fixed Config.AGREEMENT_URL is downloaded to the
        // given local path, and the result goes to the callback.
        GHomeHttp.download(message, context, Config.AGREEMENT_URL, path, callback);

    }

    /**
     * 游戏内切换服调用
     *
     * @param message
     * @param context
     * @param userId
     * @param areaName
     * @param group
     */
    public static void updateUserGameAreaInfo(Object message, Context context, String userId, String areaName, String group) {
        if (context == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // group is sent only when non-null and non-empty; area, deviceid and userid are always
        // present.
        Map<String, String> params = new HashMap<String, String>();
        params.put("area", areaName);
        String androidId = IMEIUtil.getDeviceIdAndroidId(context);
        params.put("deviceid", androidId);
        params.put("userid", userId);
        if (group != null && group.length() > 0) {
            params.put("group", group);
        }
        // The result is ignored by this empty callback, so the caller gets no notice of success or
        // failure.
        GHomeHttp.post(message, context, RequestConstant.getLoginAreaUrl(), null, params, new HttpCallback() {
            @Override
            public void callback(int errorCode, String content, Map<?, ?> object) {

            }

        });

    }

    /**
     * 设置密码
     *
     * @param message
     * @param context
     * @param authTicket
     * @param pwd
     * @param callback
     */
    public static void setPassword(Object message, Context context, String authTicket, String pwd, final HttpCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Only context and callback are validated; pwd is sent as given.
        Map<String, String> params = new HashMap<>();
        String androidId = IMEIUtil.getDeviceIdAndroidId(context);

        params.put("deviceid", androidId);
        params.put("password", pwd);
        // authTicket is omitted when StringUtils.isNull treats it as empty.
        if (!StringUtils.isNull(authTicket)) {
            params.put("authTicket", authTicket);
        }
        GHomeHttp.postSecurity(message, context, RequestConstant.getSetPasswordUrl(), params, callback);

    }

    /**
     * 修改密码
     *
     * @param message
     * @param context
     * @param phone     手机号
     * @param smsCode   短信验证码
     * @param extra
     * @param pwd       新密码
     * @param callback
     */
    public static void resetPwdLogin(Object message, Context context, String phone, String smsCode, String extra, String pwd,
                                     final HttpDefaultCallback<LoginInfoModel> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // group is always sent as an empty string, and the SMS code goes under "code" rather than
        // "smscode".
        Map<String, String> params = new HashMap<String, String>();
        String androidId = IMEIUtil.getDeviceIdAndroidId(context);
        params.put("deviceid", androidId);
        params.put("password", pwd);
        params.put("sms_new", "1");
        params.put("code", smsCode);
        params.put("group", "");
        params.put("phone", phone);
        GHomeHttp.postSecurity(message, context, RequestConstant.getResetPasswordUrl(), params, callback);

    }


    /**
     * 小号登录
     *
     * @param message
     * @param context
     * @param phoneNumber
     * @param callback
     */
    public static void smallAccountLogin(Object message, Context context, String phoneNumber, final HttpDefaultCallback<LoginInfoModel> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Sends the phone number with both device identifiers.
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
        params.put("phone", phoneNumber);
        params.put("device_id_server", Config.MEM_DEVICE_ID_SERVER);
        GHomeHttp.postSecurity(message, context, RequestConstant.smallAccountLogin(), params, callback);
    }

    /**
     * 查询小号
     *
     * @param message
     * @param context
     * @param userId
     * @param callback
     */
    public static void querySmallAccount(Object message, Context context,
                                         String userId, final HttpDefaultCallback<SmallAccountModel> callback) {
        Log.debug(TAG, "querySmallAccount userId= " + userId);
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Sends userId with the device id; userId is logged before validation.
        String androidId = IMEIUtil.getDeviceIdAndroidId(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("deviceid", androidId);
        GHomeHttp.postSecurity(message, context, RequestConstant.querySmallAccount(), params, callback);
    }

    /**
     * 修改小号
     *
     * @param message
     * @param context
     * @param accname
     * @param accDesc
     * @param callback
     */
    public static void modifyExtendAcc(Object message, Context context, String accname,
                                       String accDesc, final HttpDefaultCallback<ModifyExtendAccResponse> callback) {
        Log.debug(TAG, "modifyExtendAcc accName = " + accname + ",accDesc = " + accDesc);
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Both the name and the description are logged before validation, then sent unchanged with
        // the device id.
        String androidId = IMEIUtil.getDeviceIdAndroidId(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("accname", accname);
        params.put("accDesc", accDesc);
        params.put("deviceid", androidId);
        GHomeHttp.postSecurity(message, context, RequestConstant.modifyExtendAcc(), params, callback);
    }

    /**
     * 获取限额数据接口
     *
     * @param message
     * @param context
     * @param callback
     */
    public static void getLimitData(Object message, Context context, final HttpDefaultCallback<LimitDataResponse> callback) {

        // No argument check is done. The only field is the device id, and context is used for it
        // before anything else.
        String androidId = IMEIUtil.getDeviceIdAndroidId(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", androidId);

        GHomeHttp.postSecurity(message, context, RequestConstant.getLimitDataUrl(), params,  callback);

    }


    /**
     * 发送带签名的HTTP请求
     *
     * @param message
     * @param activity
     * @param url
     * @param content
     * @param pubKey
     * @param callback
     */
    public static void postSign(Object message, Activity activity, String url, String content, String pubKey, final HttpCallback callback) {
        // The caller's Activity, URL, body and public key are passed through. The remaining
        // GHomeHttp.postSign parameters are fixed to null, null and false.
        GHomeHttp.postSign(message, activity, url, null, content, pubKey, null, callback, false);

    }

    /**
     * 第三方登录时的绑定手机接口
     *
     * @param message
     * @param context
     * @param phoneNumber 手机号码
     * @param smsCode     短信验证码
     * @param callback
     */
    public static void thirdAccountBindPhone(Object message, Context context, String phoneNumber, String smsCode, final HttpCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // type "5" tags this as a bind request; thirdAccountChangePhone sends "6" to the same kind
        // of fields.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNumber);
        params.put("smscode", smsCode);
        params.put("type", "5");
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
        GHomeHttp.postSecurity(message, context, RequestConstant.getThirdAccountBindPhoneUrl(), params, callback);

    }

    /**
     * 更换绑定手机接口
     *
     * @param message
     * @param context
     * @param phoneNumber 手机号码
     * @param smsCode     短信验证码
     * @param callback
     */
    public static void thirdAccountChangePhone(Object message, Context context, String phoneNumber, String smsCode, final HttpCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Same fields as thirdAccountBindPhone, but with type "6" and a different URL.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNumber);
        params.put("smscode", smsCode);
        params.put("type", "6");
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
        GHomeHttp.postSecurity(message, context, RequestConstant.getThirdAccountChangePhoneUrl(), params, callback);

    }

    /**
     * 第三方登录时的实名登记增加手机绑定接口
     *
     * @param message
     * @param context
     * @param name
     * @param idcard
     * @param phone
     * @param smsCode
     * @param callback
     */
    public static void thirdAccountRealInfoBindPhone(Object message, Context context, String name, String idcard, String phone,
                                                     String smsCode, final HttpCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Combines the real-name fields with the phone bind, reusing type "5" from
        // thirdAccountBindPhone.
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("idcard", idcard);
        params.put("phone", phone);
        params.put("smscode", smsCode);
        params.put("type", "5");
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
        GHomeHttp.postSecurity(message, context, RequestConstant.getThirdRealInfoBindPhone(), params, callback);

    }

    /**
     * 获取SDK协议版本信息
     *
     * @param message
     * @param context
     * @param callback
     */
    public static void getAgreementAll(Object message, Context context, String appId, String scene, String version,
                                       final HttpDefaultCallback<GetAgreementVersionAContent> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // The caller supplies appId, scene and version. The channel code comes from the CPS child
        // channel and the platform is fixed to "android"; the request is a GET with the flag
        // false.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", appId);
        params.put("scene", scene);
        // 获取CPS子渠道
        String channelCode = GamePlus.getCPSChildChannelCode(context);
        params.put("channelCode", channelCode);
        params.put("platform", "android");
        params.put("version", version);
        GHomeHttp.get(message, context, RequestConstant.getAgreementAll(), params, callback, false);
    }

    /**
     * 扫码登录上报取消授权
     *
     * @param message
     * @param context
     * @param codeKey
     * @param callback
     */
    public static void cancelScanLogin(Object message, Context context, String codeKey,
                                       final HttpCallback callback) {
        // Only context is required; a null callback is passed on to GHomeHttp.post unchecked.
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
        params.put("codekey", codeKey);
        GHomeHttp.post(message, context, RequestConstant.getReportCancelScanLogin(), null, params, callback);
    }

    /**
     * 注销初始化
     *
     * @param message
     * @param context
     * @param callback
     */
    public static void deleteAccountInit(Object message, Context context,
                                         final HttpDefaultCallback<DeleAcctIniResp> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        // Starts the deletion flow with only the device id. The deletion calls below read
        // Config.deleAcctFlowId, and none of the methods here assign it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
        GHomeHttp.postSecurity(message, context, RequestConstant.getAcctDeletionInitialize(), params, callback);
    }

    /**
     * 注销页面中校验实名信息
     *
     * @param message
     * @param context
     * @param name
     * @param idcard
     * @param callback
     */
    public static void deleAcctRealInfo(Object message, Context context, String name, String idcard,
                                        final HttpDefaultCallback<DeleAcctIniResp> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("idcard", idcard);
        params.put("name", name);
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
        // The flow id is whatever Config.deleAcctFlowId holds at call time and is sent along with
        // the real-name check.
        params.put("deleteFlowId", Config.deleAcctFlowId);
        GHomeHttp.postSecurity(message, context, RequestConstant.getDeleAcctCheckReal(), params, callback);
    }

    /**
     * 注销页面中验证验证码
     *
     * @param message
     * @param context
     * @param phone
     * @param code
     * @param extra
     * @param callback
     */
    public static void deleAcctCheckSms(Object message, Context context, String phone, String code, String extra,
                                        final HttpDefaultCallback<DeleAcctIniResp> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
        params.put("phone", phone);
        params.put("smscode", code);
        // Same flow id from Config, sent with the phone number and the SMS code.
        params.put("deleteFlowId", Config.deleAcctFlowId);
        GHomeHttp.postSecurity(message, context, RequestConstant.getCheckSmsCodeAcctDele(), params, callback);
    }

    /**
     * 确认注销
     *
     * @param message
     * @param context
     * @param callback
     */
    public static void deleAcctConfirm(Object message, Context context,
                                       final HttpDefaultCallback<DeleAcctCompleteResp> callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", IMEIUtil.getDeviceIdAndroidId(context));
        // Final step of deletion: only the device id and the shared flow id are sent, and the
        // result arrives as DeleAcctCompleteResp.
        params.put("deleteFlowId", Config.deleAcctFlowId);
        GHomeHttp.postSecurity(message, context, RequestConstant.getConfirmAcctDele(), params, callback);
    }

}
