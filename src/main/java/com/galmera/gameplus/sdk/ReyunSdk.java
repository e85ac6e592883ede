/*
 * Adapts the same event interface to the Reyun Tracking SDK and posts a gLogPost record labelled
 * "ReyunSdk" after each Tracking call. init reads "third_app_key", starts Tracking with the
 * application and the CPS child channel code, and sets isSDKInit; until then every event method
 * returns at once. Only register, login, pay and checkOutOrder reach Tracking. createRole,
 * enterServer, updateRoleLevel, rechargeFirstTime and passNewGuid only log. The lifecycle
 * callbacks are empty except onDestroy, which shuts Tracking down.
 */
package com.galmera.gameplus.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.pay.FromWebOrderInfo;
import com.galmera.gameplus.utils.GLogUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;
import java.util.Map;

public class ReyunSdk extends Sdk {

    private final String TAG = "ReyunSdk";

    /**
     * Stored only so getConfigTypeName can return it.
     */
    private final String configTypeName;

    private final String REYUN_SDK_API_CALL = "ReyunSdk";


    /**
     * 构造函数
     */
    public ReyunSdk(String configTypeName) {
        this.configTypeName = configTypeName;
    }

    @Override
    public String getConfigTypeName() {
        return configTypeName;
    }



    @Override
    public void onApplicationCreate(Context context, Application application) {}


    @Override
    public void onCreate(Activity activity) {

    }
    @Override
    public void onStart(Activity activity) {}


    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * Not guarded by isSDKInit, so exitSdk runs on every onDestroy, even when init never
     * succeeded.
     */
    @Override
    public void onDestroy(Activity activity) {
        Tracking.exitSdk();
        Log.i(TAG,"ReYunSdk->onDestroy");
        GLogUtil.gLogPost(activity, REYUN_SDK_API_CALL, "Tracking.exitSdk()");
    }



    @Override
    public void onRestart(Activity activity) {}

    @Override
    public void onNewIntent(Activity activity, Intent intent) {}



    //注册账号
    @Override
    public void register(Activity activity, Map<String, String> data) {
        // Unlike the AppLog adapter, this reads the account id from the "userId" key and ignores
        // method and result_code; the map is not null-checked.
        if (!isSDKInit){
            return;
        }
        Log.i(TAG,"ReYunSdk->register-> data:"+data);

        String userId = data.get("userId");
        Tracking.setRegisterWithAccountID(userId);

        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        GLogUtil.gLogPost(activity, REYUN_SDK_API_CALL, "Tracking.setRegisterWithAccountID", GLogUtil.getJsonParams(map, "{}"));
    }

    //登录账号
    @Override
    public void login(Activity activity, Map<String, String> data) {
        // Reports the "userId" value as a successful login; there is no result code check here.
        if (!isSDKInit){
            return;
        }

        Log.i(TAG,"ReYunSdk->login-> data:"+data);
        String userId = data.get("userId");
        Tracking.setLoginSuccessBusiness(userId);

        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        GLogUtil.gLogPost(activity, REYUN_SDK_API_CALL, "Tracking.setLoginSuccessBusiness", GLogUtil.getJsonParams(map, "{}"));
    }

    /**
     * 创建角色
     */
    @Override
    public void createRole(Activity activity, Map<String, String> data) {
        // Only logs; no Tracking event is sent for role creation.
        if (!isSDKInit) {
            return;
        }
        Log.i(TAG, "ReYunSdk->createRole");
    }

    /**
     * 进入服务器
     */
    @Override
    public void enterServer(Activity activity, Map<String, String> data) {
        if (!isSDKInit) {
            return;
        }
        Log.i(TAG, "ReYunSdk->setEvent");
    }

    /**
     * 更新角色等级
     */
    @Override
    public void updateRoleLevel(Activity activity, Map<String, String> data) {
        if (!isSDKInit) {
            return;
        }
        Log.i(TAG, "ReYunSdk->updateRoleLevel");

    }

    /**
     * 首次游戏内支付
     */
    @Override
    public void rechargeFirstTime(Activity activity, Map<String, String> data) {
        if (!isSDKInit) {
            return;
        }
        Log.i(TAG, "ReYunSdk->rechargeFirstTime");
    }

    /**
     * 新手引导完成
     */
    @Override
    public void passNewGuid(Activity activity, Map<String, String> data) {
        if (!isSDKInit) {
            return;
        }
        Log.i(TAG, "ReYunSdk->passNewGuid");
    }


    /**
     * The super implementation in Sdk is empty, so past the init check this override does nothing.
     */
    @Override
    public void changeGameStage(Activity activity, Map<String,String> data) {
        if (!isSDKInit) {
            return;
        }
        super.changeGameStage(activity,data);

    }

    /**
     * Needs "third_app_key" in the map. The channel id comes from the CPS child channel code, and
     * both values are echoed in the success record.
     */
    @Override
    public void init(Activity activity, Map<String, String> data) {

        Log.i(TAG, "ReYunSdk->init params:" + data);
        if (data == null) {
            return;
        }
        String channel = GamePlus.getCPSChildChannelCode(activity);

        String appKey = data.get("third_app_key");
        // A missing key posts a failure record under the key "message" and leaves isSDKInit false,
        // so a later init can retry.
        if (StringUtils.isNull(appKey)) {
            Log.w(TAG, "ReYunSdk->init failed-> appKey is empty");
            Map<String, String> map = new HashMap<>();
            map.put("success", "false");
            map.put("message", "appKey is empty");
            GLogUtil.gLogPost(activity, REYUN_SDK_API_CALL, "Tracking.initWithKeyAndChannelId", GLogUtil.getJsonParams(map, "{}"));
            return;
        }

        Log.i(TAG, "appKey: " + appKey + ", channel: " + channel);

        // Tracking is given the Application, not the activity, so it is not tied to this
        // activity's lifetime.
        Tracking.initWithKeyAndChannelId(activity.getApplication(),appKey, channel);
        isSDKInit = true;

        Map<String, String> map = new HashMap<>();
        map.put("appKey", appKey);
        map.put("channelId", channel);
        map.put("success", "true");
        GLogUtil.gLogPost(activity, REYUN_SDK_API_CALL, "Tracking.initWithKeyAndChannelId", GLogUtil.getJsonParams(map, "{}"));
    }

    @Override
    public void pay(Activity activity, Map<String, String> data) {
        if (!isSDKInit){
            return;
        }

        Log.i(TAG,"ReYunSdk->pay data:"+data);

        // The null check comes after the log line, so a null map is still logged before the method
        // returns.
        if (data == null){
            return;
        }
        boolean isSuccess = true;

        // Only payments whose is_success is exactly "true" reach Tracking; failed or unmarked ones
        // return without a log record.
        String strIsSuccess = data.get("is_success");
        isSuccess = strIsSuccess != null && strIsSuccess.equals("true");
        if (!isSuccess){
            return;
        }
        String orderId = data.get("order_id");
        String payChannel = data.get("pay_channel");
        String currencyType = data.get("currency_type");
        String currencyAmount = data.get("currency_amount");
        float floatCurrencyAmount = 0;
        if(currencyAmount!=null && !"".equals(currencyAmount)){
            // Parsed as a float. For example "6.5" is sent as 6.5, and
            // a missing amount is sent as 0.
            floatCurrencyAmount = Float.parseFloat(currencyAmount);
        }

        // orderId, payChannel and currencyType are passed as they are in the map and may be null
        // when keys are missing.
        Tracking.setPayment(orderId, payChannel, currencyType, floatCurrencyAmount);


        Map<String, String> map = new HashMap<>();
        map.put("transactionId", orderId);
        map.put("paymentType", payChannel);
        map.put("currencyType", currencyType);
        // The raw amount string is logged; string concatenation turns a missing amount into
        // "null".
        map.put("tmpCurrencyAmount", ""+currencyAmount);
        // putAll runs last, so the whole input map is logged, and any input key with one of the
        // names above replaces that value.
        map.putAll(data);

        GLogUtil.gLogPost(activity, REYUN_SDK_API_CALL, "Tracking.setPayment", GLogUtil.getJsonParams(map, "{}"));
    }



    /**
     * Reads the order as JSON under "orderJson" and converts it with GsonUtil into a
     * FromWebOrderInfo; if that yields null, nothing is sent.
     */
    @Override
    public void checkOutOrder(Activity activity, Map<String, String> data) {
        if (!isSDKInit){
            return;
        }
        Log.i(TAG,"ReYunSdk->checkOutOrder data:"+data);
        if (data == null){
            return;
        }

        String orderInfo = data.get("orderJson");
        FromWebOrderInfo fromWebOrderInfo = GsonUtil.fromJson(orderInfo,FromWebOrderInfo.class);
        if (fromWebOrderInfo == null){
            return;
        }

        String orderId = fromWebOrderInfo.orderId;
        String currencyType = fromWebOrderInfo.currencyType;
        String currencyAmount = fromWebOrderInfo.currencyAmount;

        float floatCurrencyAmount = 0;
        if(currencyAmount!=null && !"".equals(currencyAmount)){
            // As in pay, the order amount is not rounded. For example "6.5" stays 6.5.
            floatCurrencyAmount = Float.parseFloat(currencyAmount);
        }
        // There is no default for a missing order id or currency type; the parsed values go to
        // Tracking as they are.
        Tracking.setOrder(orderId, currencyType, floatCurrencyAmount);

        Map<String, String> map = new HashMap<>();
        map.put("orderJsonInfo", data.get("orderJson"));
        GLogUtil.gLogPost(activity, REYUN_SDK_API_CALL, "Tracking.setOrder", GLogUtil.getJsonParams(map, "{}"));
    }
}
