/*
 * Forwards game lifecycle and player events to the AppLog analytics SDK and its GameReportHelper,
 * and posts a record of each forwarded call through GLogUtil.gLogPost under the "HeadLineSdk"
 * label. init must run first. It reads "third_app_id" from the config map, starts AppLog with that
 * id and the CPS child channel code, and sets the inherited isSDKInit flag that the event methods
 * check before doing anything. Each event method (register, login, pay, createRole,
 * updateRoleLevel, setUserID) turns a string map into typed arguments, calls one GameReportHelper
 * or AppLog method, then logs the same values. onResume and onPause forward to AppLog without
 * checking the flag.
 */
package com.galmera.gameplus.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.GLogUtil;
import com.galmera.gameplus.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HeadlineSdk extends Sdk{

    private String TAG="HeadlineSdk";
    private String configTypeName;

    /**
     * Shared by all instances and read only through getJrttOaid; it starts empty and is filled
     * lazily from Config.DEVICE_OAID.
     */
    private static String mOaid = "";   //oaid

    /**
     * Passed as the second argument of every gLogPost call in this class, so all records from this
     * adapter carry the same label.
     */
    private final String HEADLINE_SDK_API_CALL = "HeadLineSdk";


    /**
     * The name is only handed back by getConfigTypeName; nothing else in this class reads it.
     */
    public HeadlineSdk(String configTypeName){
        this.configTypeName = configTypeName;
    }

    @Override
    public String getConfigTypeName() {
        return configTypeName;
    }



    @Override
    public void onApplicationCreate(Context context, Application application) {

    }

    @Override
    public void onCreate(Activity activity){

    }
    @Override
    public void onStart(Activity activity) {}


    /**
     * No isSDKInit check here, so AppLog.onResume is called even before init has succeeded.
     */
    @Override
    public void onResume(Activity activity) {
        Log.i(TAG,"HeadlineSdk->onResume");
        AppLog.onResume(activity);
        GLogUtil.gLogPost(activity, HEADLINE_SDK_API_CALL, "AppLog.onResume");
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(TAG,"HeadlineSdk->onPause");
        AppLog.onPause(activity);
        GLogUtil.gLogPost(activity, HEADLINE_SDK_API_CALL, "AppLog.onPause");
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {}



    @Override
    public void onRestart(Activity activity) {}

    @Override
    public void onNewIntent(Activity activity, Intent intent) {}



    /**
     * Ignored before init; the super call only writes a debug line, then the userId goes to AppLog
     * unchanged and is echoed in the log record.
     */
    @Override
    public void setUserID(Activity activity, String userId) {
        if (!isSDKInit){
            return;
        }
        super.setUserID(activity, userId);
        Log.i(TAG,"HeadlineSdk->setUserID: userId: " + userId);

        AppLog.setUserUniqueID(userId);

        Map<String , String> map = new HashMap<>();
        map.put("UserUniqueID", userId);
        GLogUtil.gLogPost(activity, HEADLINE_SDK_API_CALL, "AppLog.setUserUniqueID", GLogUtil.getJsonParams(map, "{}"));
    }

    @Override
    public void init(Activity activity, Map<String, String> data) {

        Log.i(TAG,"HeadlineSdk->init->context: " );
        // A null map returns without posting a record and leaves isSDKInit false, so every later
        // event call is skipped.
        if (data == null){
            return;
        }

        String channel = GamePlus.getCPSChildChannelCode(activity);
        String appId = data.get("third_app_id");

        // A missing appId posts a failure record and leaves isSDKInit false; a later init call
        // with a valid map can still succeed.
        if (StringUtils.isNull(appId)){
            Log.w(TAG,"HeadlineSdk->init failed-> appId is empty");
            Map<String, String> map = new HashMap<>();
            map.put("success", "false");
            map.put("msg", "appId is empty");
            GLogUtil.gLogPost(activity, HEADLINE_SDK_API_CALL, "AppLog.init", GLogUtil.getJsonParams(map, "{}"));
            return;
        }else{
            Log.d(TAG,"headline_appid: " + appId + ", channel: " + channel);
        }

        InitConfig config = new InitConfig(appId,channel);
        config.setEnablePlay(true);
        AppLog.init(activity.getApplication(),config);
        // The flag is set only after AppLog.init returns, so if that call throws, the adapter
        // stays uninitialised.
        isSDKInit = true;

        Map<String, String> map = new HashMap<>();
        map.put("setEnablePlay", "true");
        map.put("success", "true");
        GLogUtil.gLogPost(activity, HEADLINE_SDK_API_CALL, "AppLog.init", GLogUtil.getJsonParams(map, "{}"));

        // Pause and resume once right after init
        AppLog.onPause(activity);
        GLogUtil.gLogPost(activity, HEADLINE_SDK_API_CALL, "AppLog.onPause");

        // Resume comes last so AppLog ends in the resumed state for the activity that ran init, as
        // onResume would leave it.
        AppLog.onResume(activity);
        GLogUtil.gLogPost(activity, HEADLINE_SDK_API_CALL, "AppLog.onResume");

    }

    /**
     * Only logs the map; no AppLog call is made for entering a server.
     */
    @Override
    public void enterServer(Activity activity, Map<String, String> data) {
        if (!isSDKInit){
            return;
        }
        Log.i(TAG,"HeadlineSdk->enterServer data: "+data+ ", submitDataForEnterServer interface not need implement");
    }

    /**
     * Normalises the payment map into the eight typed arguments of onEventPurchase, then logs them
     * together with order_info and action_name.
     */
    @Override
    public void pay(Activity activity, Map<String, String> data) {
        if (!isSDKInit){
            return;
        }

        Log.i(TAG,"HeadlineSdk->pay: data");

        // These defaults are what gets reported when data is null: empty strings, goodsNum 0,
        // isSuccess true and, after the zero check below, an amount of 1.
        String goodsType = "";
        String goodsName = "";
        String goodsId = "";
        int goodsNum = 0;
        String payChannel = "";
        String currencyType = "";
        boolean isSuccess = true;
        int currencyAmount = 0;
        String actionName = "";
        String orderInfo = "";

        if (data != null){
            goodsType = data.get("goods_type");
            goodsName = data.get("goods_name");
            goodsId = data.get("goods_id");
            String strGoodsNum = data.get("goods_num");
            payChannel = data.get("pay_channel");
            currencyType = data.get("currency_type");
            String strCurrencyAmount = data.get("currency_amount");
            actionName = data.get("action_name");
            orderInfo = data.get("order_info");
            String strIsSuccess = data.get("is_success");


            // Only the exact string "true" counts as success; "TRUE", "1" or a missing key all
            // report a failed purchase.
            isSuccess = strIsSuccess != null && strIsSuccess.equals("true");
            if (goodsType == null){
                goodsType = "";
            }if (goodsName == null){
                goodsName = "";
            }if (goodsId == null){
                goodsId = "";
            }
            // A present but non-numeric goods_num falls back to 0 through str2Int's default
            // argument.
            goodsNum = (strGoodsNum!= null?StringUtils.str2Int(strGoodsNum,0):0);
            if (payChannel == null){
                payChannel = "";
            }
            if (currencyType == null){
                currencyType = "";
            }
            // The amount is rounded to a whole number: "6.5" becomes 7 and "6.49" becomes 6. A
            // non-numeric string makes Float.parseFloat throw NumberFormatException, which this
            // method does not catch.
            if(strCurrencyAmount != null && !"".equals(strCurrencyAmount)){
                float floatCurrencyAmount  = Float.parseFloat(strCurrencyAmount);
                currencyAmount = Math.round(floatCurrencyAmount);
            }
        }

        // Zero is raised to 1, so "0.4" (rounded to 0) or a missing amount are reported as 1;
        // negative amounts pass through unchanged.
        if (currencyAmount == 0){
            currencyAmount = 1;
        }

        Log.i(TAG, "goodsType:" + goodsType + ", goodsName: "+goodsName+", goodsId: "+goodsId + ", goodsNum: "+goodsNum + "payChannel: "+ payChannel + ", currencyType:"+currencyType + ", isSuccess: "+isSuccess + ", currencyAmount: " + currencyAmount);

        // orderInfo and actionName are not sent to GameReportHelper; they appear only in the log
        // record below.
        GameReportHelper.onEventPurchase(goodsType,goodsName,goodsId,goodsNum,payChannel,currencyType,isSuccess,currencyAmount);

        Map<String, String> map = new HashMap<>();
        map.put("goodsType", goodsType);
        map.put("goodsName", goodsName);
        map.put("goodsId", goodsId);
        map.put("goodsNum", ""+goodsNum);

        map.put("payChannel", payChannel);
        map.put("currencyType", currencyType );
        map.put("isSuccess", ""+isSuccess);
        map.put("currencyAmount", ""+currencyAmount);
        map.put("orderInfoJson", orderInfo);
        map.put("actionName", actionName);

        GLogUtil.gLogPost(activity, HEADLINE_SDK_API_CALL, "GameReportHelper.onEventPurchase", GLogUtil.getJsonParams(map, "{}"));
    }

    @Override
    public void checkOutOrder(Activity activity, Map<String, String> data) {
        if (!isSDKInit){
            return;
        }
        Log.i(TAG,"HeadlineSdk->checkOutOrder");
        Log.i(TAG,"data: " +data );
    }

    /**
     * method defaults to "mobile". With a map present, success needs result_code to be exactly
     * "0", so a missing code counts as failure; a null map reports success.
     */
    @Override
    public void register(Activity activity, Map<String, String> data) {
        if (!isSDKInit){
            return;
        }
        Log.i(TAG,"HeadlineSdk->register");
        Log.i(TAG,"data: "+data);

        String method = "mobile";
        boolean isSuccess = true;
        if (data != null){
            String dataMethod = data.get("method");
            String resultCode = data.get("result_code");

            if (dataMethod !=null){
                method = dataMethod;
            }
            if (!"0".equals(resultCode)){
                isSuccess = false;
            }
        }
        Log.i(TAG,"register GameReportHelper onEventRegister method : "+method+"data: "+data);
        GameReportHelper.onEventRegister(method,isSuccess);

        Map<String, String> map = new HashMap<>();
        map.put("method", method);
        map.put("isSuccess", ""+isSuccess);
        GLogUtil.gLogPost(activity, HEADLINE_SDK_API_CALL, "GameReportHelper.onEventRegister", GLogUtil.getJsonParams(map, "{}"));
    }

    /**
     * Expects a JSON string under "data" whose "roleId" is a JSON string. A numeric roleId fails
     * the String cast, and a missing key or null map also throws; every such error is caught and
     * logged, and no event is sent.
     */
    @Override
    public void createRole(Activity activity, Map<String, String> data) {
        if (!isSDKInit){
            return;
        }
        Log.i(TAG,"HeadlineSdk->createRole");
        Log.i(TAG,"data: "+data);
        try {
            String dataJson = data.get("data");
            JSONObject obj = new JSONObject(dataJson);
            String roleId = (String)obj.get("roleId");

            GameReportHelper.onEventCreateGameRole(roleId);

            Map<String, String> map = new HashMap<>();
            map.put("roleId", roleId);
            GLogUtil.gLogPost(activity, HEADLINE_SDK_API_CALL, "GameReportHelper.onEventCreateGameRole", GLogUtil.getJsonParams(map, "{}"));

        }catch (Exception e){
            Log.i(TAG,Log.getStackTraceString(e));
        }
    }

    @Override
    public void updateRoleLevel(Activity activity, Map<String, String> data) {
        if (!isSDKInit){
            return;
        }
        Log.i(TAG,"HeadlineSdk->updateRoleLevel");
        Log.i(TAG,"data: "+data);
        try {
            String dataJson = data.get("data");
            // A null JSON string is replaced by "", which JSONObject rejects with a JSONException
            // that is caught below, so no level event is sent.
            JSONObject obj = new JSONObject(dataJson == null?"":dataJson);
            String roleLevel = (String)obj.get("roleLevel");

            // The level is read as a JSON string and converted with a fallback of 0; "12" reports
            // 12, and "abc" reports 0.
            GameReportHelper.onEventUpdateLevel(StringUtils.str2Int(roleLevel,0));

            Map<String, String> map = new HashMap<>();
            map.put("roleLevel", roleLevel);
            GLogUtil.gLogPost(activity, HEADLINE_SDK_API_CALL, "GameReportHelper.onEventUpdateLevel", GLogUtil.getJsonParams(map, "{}"));

        }catch (Exception e){
            Log.i(TAG,Log.getStackTraceString(e));
        }
    }

    /**
     * Uses the same method and result_code rules as register: default "mobile", success only on
     * result_code "0", success when the map is null.
     */
    @Override
    public void login(Activity activity, Map<String, String> data) {
        if (!isSDKInit){
            return;
        }
        Log.i(TAG,"HeadlineSdk->login");
        Log.i(TAG,"data: "+data);

        String method = "mobile";
        boolean isSuccess = true;
        if (data != null){
            String dataMethod = data.get("method");
            String resultCode = data.get("result_code");

            if (dataMethod !=null){
                method = dataMethod;
            }
            if (!"0".equals(resultCode)){
                isSuccess = false;
            }
        }
        Log.i(TAG, "register GameReportHelper onEventLogin method : " + method + "data: " + data);
        GameReportHelper.onEventLogin(method,isSuccess);

        Map<String, String> map = new HashMap<>();
        map.put("method", method);
        map.put("isSuccess", "" + isSuccess);
        GLogUtil.gLogPost(activity, HEADLINE_SDK_API_CALL, "GameReportHelper.onEventLogin", GLogUtil.getJsonParams(map, "{}"));
    }

    /**
     * Static, so it works without an instance. It rereads Config.DEVICE_OAID on each call while
     * the cached value is empty; once it holds a non-empty value, that first value is kept.
     */
    public static String getJrttOaid(){
        if(mOaid.equals("")){
            mOaid = Config.DEVICE_OAID;
        }
        Log.i("HeadlineSdk","HeadlineSdk getJrttOaid :"+mOaid);
        return mOaid;
    }
}
