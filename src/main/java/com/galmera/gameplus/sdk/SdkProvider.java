/*
 * Forwards game events and Activity lifecycle calls to a fixed list of third-party reporting SDK
 * wrappers, through one shared instance. `init` must run first: its server callback turns on
 * reporting, stores the allowed event and data type lists and configures each SDK that the server
 * enables by name. Until that callback succeeds, every reporting method returns early, while the
 * lifecycle forwards always run. Pay, register/login and order-checkout reports each take three
 * steps: fetch a ticket through `GamePlus.my_getTicket`, query the server with it, and then
 * dispatch to each SDK only if the reply allows it.
 */
package com.galmera.gameplus.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.SdkServerApi;
import com.galmera.gameplus.impl.object.QueryPurchaseInfoResponse;
import com.galmera.gameplus.impl.object.ThirdAccountID;
import com.galmera.gameplus.impl.object.ThirdInitialize;
import com.galmera.gameplus.pay.FromWebOrderInfo;
import com.galmera.gameplus.utils.gson.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SdkProvider {

    private static final String TAG = SdkProvider.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so `getInstance` needs no locking and always returns
     * the same object.
     */
    private static final SdkProvider INSTANCE = new SdkProvider();

    /**
     * Event codes that are looked up in the server-sent `mEnableEventTypes` list; each gated
     * report checks its own code before it dispatches.
     */
    private static final int EVENT_TYPE_INIT = 1;
    private static final int EVENT_TYPE_REGISTER = 2;
    private static final int EVENT_TYPE_LOGIN = 3;
    private static final int EVENT_TYPE_PASS_GUID = 4;
    private static final int EVENT_TYPE_CREATE_ORDER = 5;
    private static final int EVENT_TYPE_FIRST_RECHARGE = 6;
    private static final int EVENT_TYPE_PAY_SUCCESS = 7;
    /**
     * Data codes that are checked against `mEnableDataTypes`, a separate list, so they may share
     * numbers with the event codes without clashing.
     */
    private static final int DATA_TYPE_UPDATE_ROLE_LEVEL = 1;
    private static final int DATA_TYPE_CHANGE_GAME_STAGE = 2;
    /**
     * Empty until `init`'s callback replaces them, so every `contains` check fails before the
     * server replies.
     */
    private List<Integer> mEnableEventTypes = new ArrayList<>();
    private List<Integer> mEnableDataTypes = new ArrayList<>();
    /**
     * True only after `init` gets code 0, non-null data, `needReport` equal to 1 and a list
     * holding `EVENT_TYPE_INIT`; every reporting method returns early while it is false.
     */
    private boolean mEnable = false;

    /**
     * Fixed-size list built once; each dispatch loop calls the SDKs in creation order, headline
     * first and then reyun.
     */
    private final List<Sdk> mSdkList;

    private SdkProvider() {
        mSdkList = Arrays.asList(createSdkInstances());
    }

    public static SdkProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the server which events, data types and SDK configs are enabled; all provider state is
     * set from its asynchronous callback.
     */
    public void init(final Activity activity) {
        Log.i(TAG, "SdkProvider->initialize");
        SdkServerApi.initialize(this, activity,
                new HttpDefaultCallback<ThirdInitialize>() {
                    @Override
                    public void callback(final int code, final String message,
                                         final ThirdInitialize data) {

                        Log.i(TAG, "SdkProvider->init->code:" + code + ", message: "
                                + message + ", data: " + data);

                        // On a non-zero code or null data nothing changes, so reporting stays off
                        // and no SDK is initialized.
                        if(code == 0 && data != null){
                            mEnableEventTypes = data.getEventTypes();
                            mEnableDataTypes = data.getDataTypes();
                            // Example: `needReport` is 1 but the event list is [2, 3], which lacks
                            // 1, so `mEnable` stays false and every later report is dropped.
                            mEnable = data.getNeedReport() == 1 && mEnableEventTypes.contains(EVENT_TYPE_INIT);

                            // Called after `mEnable` is set because `initSDKs` returns at once
                            // while it is false.
                            initSDKs(activity, data.getReportSdkConfig());
                        }
                    }
                });
    }

    /**
     * Each server config whose `enable` is 1 is matched to a wrapper by name and receives its
     * settings as a map; configs that are null or disabled are skipped.
     */
    private void initSDKs(Activity activity, final List<ThirdInitialize.ThirdConfig> configs) {
        if(!mEnable){
            return;
        }
        //初始化sdk
        for(ThirdInitialize.ThirdConfig config : configs){
            if(config == null || config.getEnable() != 1){
                continue;
            }
            // A name that matches no wrapper returns null, and that config is ignored.
            Sdk sdk = getSdkByName(config.getThirdSdkName());
            if(sdk != null){
                sdk.init(activity, config.toConfigMap());
            }
        }
    }

    /**
     * Not gated by `mEnable`, because it runs before `init` can have received the server reply.
     */
    public void onApplicationCreate(final Context context, final Application application) {
        Log.i(TAG, "SdkProvider->onApplicationOnCreate");
        for (final Sdk sdk : mSdkList) {
            sdk.onApplicationCreate(context, application);
        }
    }

    /**
     * Passes the same user id to every SDK; it is also called internally once the server identity
     * has been resolved after register or login.
     */
    public void setUserID(final Activity activity, String userId) {
        if(!mEnable){
            return;
        }
        Log.i(TAG, "SdkProvider->setUserID");
        for (final Sdk sdk : mSdkList) {
            sdk.setUserID(activity, userId);
        }
    }

    /**
     * Sends nothing unless reporting is on and the server enabled the pay-success event; the
     * actual dispatch happens two async calls later.
     */
    public void notifyAfterPayFinished(final Activity activity, final Map<String, String> orderInfo) {
        if(!mEnable){
            return;
        }
        Log.i(TAG, "SdkProvider->notifyAfterPayFinished");
        if(!mEnableEventTypes.contains(EVENT_TYPE_PAY_SUCCESS)){
            return;
        }
        // A ticket is needed for the purchase query; on failure or null data the pay report is
        // silently dropped.
        GamePlus.my_getTicket(activity, activity, Config.APP_ID, Config.AREA_ID, new ResultCallback() {
            @Override
            public void callback(int code, String message, Map<String, String> data) {
                Log.i(TAG, "SdkProvider->notifyAfterPayFinished->getTicket " +
                        " code:" + code + " message" + message);
                if(code == 0 && data != null) {
                    requestPayInfoAndNotify(activity, orderInfo, data.get("ticket"));
                }
            }
        });
    }

    /**
     * Queries the server for the purchase, adds its details to `orderInfo` and then calls `pay` on
     * each SDK.
     */
    private void requestPayInfoAndNotify(Activity activity, final Map<String, String> orderInfo, String ticket) {
        Log.i(TAG, "SdkProvider->requestPayInfoAndNotify->orderInfo: " + orderInfo);
        // The action name is read here, before the request, and written back unchanged during
        // enrichment.
        String orderId = orderInfo != null ? orderInfo.get("order_id") : "";
        String actionName = orderInfo != null ? orderInfo.get("action_name") : "";
        SdkServerApi.queryOrderPurchase(this, activity, ticket,
                orderId,
                EVENT_TYPE_PAY_SUCCESS, new HttpDefaultCallback<QueryPurchaseInfoResponse>() {
                    @Override
                    public void callback(int code, String message,
                                         QueryPurchaseInfoResponse data) {
                        Log.i(TAG, "SdkProvider->requestPayInfoAndNotify->callback->code: " + code
                                + ", message: " +  message + ", data: " + data);
                        // SDKs are notified when the reply is null or when it asks for a report;
                        // only a non-null reply with `needReport` other than 1 suppresses the
                        // dispatch, and the response code is not checked.
                        if(data == null || data != null && data.getNeedReport() == 1){
                            //需要上报就走第一步接口的需要的参数
                            if(data != null && orderInfo != null) {
                                ((Map) orderInfo).put("is_success", data.isSuccess());
                                // Adds the query's goods, channel, amount and currency fields to
                                // the caller's map in place, so the caller sees these added keys.
                                orderInfo.put("goods_type", data.getContentType());
                                orderInfo.put("goods_name", data.getContentName());
                                orderInfo.put("goods_id", data.getContentId());
                                // The count is turned into a string by concatenation, so a count
                                // of 3 is stored as "3".
                                orderInfo.put("goods_num", "" + data.getContentNum());
                                orderInfo.put("pay_channel", data.getPaymentChannel());
                                orderInfo.put("currency_amount", data.getCurrencyAmount());
                                // Keeps the whole response's `toString` text as one field next to
                                // the separate goods fields.
                                orderInfo.put("order_info", data.toString());
                                orderInfo.put("action_name", actionName);
                                orderInfo.put("currency_type", data.getCurrency());
                            }

                            // With a null reply, the SDKs get the caller's original map without
                            // the added fields, even when that map is null.
                            for (final Sdk sdk : mSdkList) {
                                sdk.pay(activity, orderInfo);
                            }
                        }
                    }
                });
    }

    /**
     * A null `registerData` is dropped before any network call, because the map is later filled in
     * and forwarded.
     */
    public void notifyAfterRegisterFinished(final Activity activity, final Map<String, String> registerData) {
        if(!mEnable){
            return;
        }
        Log.i(TAG, "SdkProvider->notifyAfterRegisterFinished");
        if(registerData == null){
            return;
        }
        // Decided up front: only the exact string "1" means a new account and leads to `register`;
        // anything else, null included, leads to `login`.
        final boolean isNewAccount = "1".equals(registerData.get("isNewUser"));
        GamePlus.my_getTicket(activity, activity, Config.APP_ID, Config.AREA_ID, new ResultCallback() {
            @Override
            public void callback(int code, String message, Map<String, String> data) {
                Log.i(TAG, "SdkProvider->notifyAfterRegisterFinished->getTicket " +
                        " code:" + code + " message" + message);
                if(code == 0 && data != null) {
                    requestIdentityAfterRegisterFinished(activity, registerData, data.get("ticket"), isNewAccount);
                }
            }
        });
    }

    /**
     * Replaces "userId" with the server's identity, then reports the user id and the register or
     * login event.
     */
    private void requestIdentityAfterRegisterFinished(final Activity activity, final Map<String, String> registerData,
                                                      String ticket, final boolean isNewAccount) {
        SdkServerApi.queryAccountIdentity(this, activity, ticket,
                new HttpDefaultCallback<ThirdAccountID>() {
            @Override
            public void callback(final int code, final String message, final ThirdAccountID data) {
                Log.i(TAG, "SdkProvider->requestIdentityAfterRegisterFinished->queryAccountIdentity code:" + code
                        + " message:" + message
                        + "  data:" +  data);
                // The identity is stored only when the code is 0; otherwise the caller's original
                // "userId" value, if any, stays in place.
                if(code == 0 && data != null){
                    registerData.put("userId", data.getIdentity());
                }

                // Reporting depends only on `needReport` of a non-null reply, not on the code, so
                // a failed lookup that still returns data can report using the old user id.
                if(data != null && data.getNeedReport() == 1){
                    setUserID(activity, registerData.get("userId"));
                    submitRegisterLogin(activity, registerData, isNewAccount);
                }
            }
        });
    }

    /**
     * Register and login are gated by separate event codes, so the server can enable one without
     * the other.
     */
    private void submitRegisterLogin(final Activity activity, final Map<String, String> registerData, final boolean isNewAccount){
        if(isNewAccount){
            Log.i(TAG, "SdkProvider ->submitRegisterLogin -> register");
            if(!mEnableEventTypes.contains(EVENT_TYPE_REGISTER)){
                return;
            }
            for (final Sdk sdk : mSdkList) {
                sdk.register(activity, registerData);
            }
        }else{
            Log.i(TAG, "SdkProvider -> submitRegisterLogin -> login");
            if(!mEnableEventTypes.contains(EVENT_TYPE_LOGIN)){
                return;
            }
            for (final Sdk sdk : mSdkList) {
                sdk.login(activity, registerData);
            }
        }
    }

    /**
     * Gated only by `mEnable`; no event or data type controls role creation.
     */
    public void submitDataForCreateRole(final Activity activity, final Map<String, String> roleData) {
        if(!mEnable){
            return;
        }
        Log.i(TAG, "SdkProvider->submitDataForCreateRole");
        for (final Sdk sdk : mSdkList) {
            sdk.createRole(activity, roleData);
        }
    }

    /**
     * Gated by the data type list rather than the event list, using code 2.
     */
    public void submitDataForChangeGameStage(final Activity activity, final Map<String, String> roleData) {
        if(!mEnable){
            return;
        }
        Log.i(TAG, "SdkProvider->submitDataForChangeGameStage");
        if(!mEnableDataTypes.contains(DATA_TYPE_CHANGE_GAME_STAGE)){
            return;
        }
        for (final Sdk sdk : mSdkList) {
            sdk.changeGameStage(activity, roleData);
        }
    }

    /**
     * Gated by data type code 1 in `mEnableDataTypes`.
     */
    public void submitDataForUpdateRoleLevel(final Activity activity, final Map<String, String> roleData) {
        if(!mEnable){
            return;
        }
        Log.i(TAG, "SdkProvider->submitDataForUpdateRoleLevel");
        if(!mEnableDataTypes.contains(DATA_TYPE_UPDATE_ROLE_LEVEL)){
            return;
        }
        for (final Sdk sdk : mSdkList) {
            sdk.updateRoleLevel(activity, roleData);
        }
    }

    /**
     * Like role creation, this has no per-type gate beyond `mEnable`.
     */
    public void submitDataForEnterServer(final Activity activity, final Map<String, String> roleData) {
        if(!mEnable){
            return;
        }
        Log.i(TAG, "SdkProvider->submitDataForEnterServer");
        for (final Sdk sdk : mSdkList) {
            sdk.enterServer(activity, roleData);
        }
    }

    /**
     * Requires event code 6 in the server list as well as `mEnable`.
     */
    public void submitFirstRecharge(final Activity activity, final Map<String, String> roleData) {
        if(!mEnable){
            return;
        }
        Log.i(TAG, "SdkProvider->submitFirstRecharge");
        if(!mEnableEventTypes.contains(EVENT_TYPE_FIRST_RECHARGE)){
            return;
        }
        for (final Sdk sdk : mSdkList) {
            sdk.rechargeFirstTime(activity, roleData);
        }
    }

    /**
     * Requires event code 4 in the server list as well as `mEnable`.
     */
    public void submitPassNewGuid(final Activity activity, final Map<String, String> roleData) {
        if(!mEnable){
            return;
        }
        Log.i(TAG, "SdkProvider->submitPassNewGuid");
        if(!mEnableEventTypes.contains(EVENT_TYPE_PASS_GUID)){
            return;
        }
        for (final Sdk sdk : mSdkList) {
            sdk.passNewGuid(activity, roleData);
        }
    }

    /**
     * Checks that the order given as JSON exists on the platform before reporting it; the SDKs
     * receive the caller's original `data` map, not the parsed object.
     */
    public void checkoutOrder(final Activity activity, final Map<String, String> data) {
        if(!mEnable){
            return;
        }
        Log.i(TAG, "SdkProvider->checkoutOrder");
        if(!mEnableEventTypes.contains(EVENT_TYPE_CREATE_ORDER)){
            return;
        }
        // The order must arrive as a JSON string under "orderJson"; if it cannot be parsed into an
        // object, nothing is reported.
        final String orderJson = data.get("orderJson");
        //获取对应用户的订单信息
        final FromWebOrderInfo orderInfo = GsonUtil.fromJson(orderJson, FromWebOrderInfo.class);
        if(orderInfo == null){
            return;
        }
        GamePlus.my_getTicket(activity, activity, Config.APP_ID, Config.AREA_ID, new ResultCallback() {
            @Override
            public void callback(int code, String message, Map<String, String> ticketData) {
                Log.i(TAG, "SdkProvider->notifyAfterPayFinished->getTicket " +
                        " code:" + code + " message" + message);
                if(code == 0 && ticketData != null) {
                    //从平台获取订单信息是否存在
                    SdkServerApi.queryOrderPurchase(this, activity, ticketData.get("ticket"),
                            orderInfo.orderId,
                            EVENT_TYPE_CREATE_ORDER, new HttpDefaultCallback<QueryPurchaseInfoResponse>() {
                                @Override
                                public void callback(final int code, final String message,
                                                     final QueryPurchaseInfoResponse response) {
                                    Log.i(TAG, "SdkProvider->checkoutOrder " +
                                            "code:" + code + " message:" + message + "  data:" + response);
                                    // Unlike the pay path, a null reply here suppresses the
                                    // report; only a reply with `needReport` equal to 1
                                    // dispatches.
                                    if (response != null && response.getNeedReport() == 1) {
                                        //需要上报就走第一步接口的需要的参数
                                        for (final Sdk sdk : mSdkList) {
                                            sdk.checkOutOrder(activity, data);
                                        }
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * This and the other lifecycle forwards below ignore `mEnable`, so the SDKs see every
     * lifecycle event, even before `init` completes or when reporting is off.
     */
    public void onStart(final Activity activity) {
        Log.i(TAG, "SdkProvider->onStart");
        for (final Sdk sdk : mSdkList) {
            sdk.onStart(activity);
        }
    }

    public void onRestart(final Activity activity) {
        Log.i(TAG, "SdkProvider->onRestart");
        for (final Sdk sdk : mSdkList) {
            sdk.onRestart(activity);
        }
    }

    public void onNewIntent(final Activity activity, final Intent intent) {
        Log.i(TAG, "SdkProvider->onNewIntent");
        for (final Sdk sdk : mSdkList) {
            sdk.onNewIntent(activity, intent);
        }
    }

    public void onStop(final Activity activity) {
        Log.i(TAG, "SdkProvider->onStop");
        for (final Sdk sdk : mSdkList) {
            sdk.onStop(activity);
        }
    }

    public void onDestroy(final Activity activity) {
        Log.i(TAG, "SdkProvider->onDestroy");
        for (final Sdk sdk : mSdkList) {
            sdk.onDestroy(activity);
        }
    }

    public void onPause(final Activity activity) {
        Log.i(TAG, "SdkProvider->onPause");
        for (final Sdk sdk : mSdkList) {
            sdk.onPause(activity);
        }
    }

    public void onResume(final Activity activity) {
        Log.i(TAG, "SdkProvider->onResume");
        for (final Sdk sdk : mSdkList) {
            sdk.onResume(activity);
        }
    }

    public void onCreate(final Activity activity) {
        Log.i(TAG, "SdkProvider->onCreate");
        for (final Sdk sdk : mSdkList) {
            sdk.onCreate(activity);
        }
    }

    /**
     * Decides which wrappers exist and in what order; the string given to each is the name that
     * `getSdkByName` matches against server configs.
     */
    private static Sdk[] createSdkInstances() {
        return new Sdk[] {
                new HeadlineSdk("headline"),
                new ReyunSdk("reyun")
        };
    }

    /**
     * Linear search over the few wrappers; returns the first whose config type name equals `name`.
     */
    private Sdk getSdkByName(final String name) {
        for (final Sdk sdk : mSdkList) {
            if(name.equals(sdk.getConfigTypeName())){
                return sdk;
            }
        }
        return null;
    }
}
