/*
 * Passes Unity script calls to the GHome account and payment SDK, the GShare sharing library and
 * the GPush local-notification library, and reports results back to the Unity object named by
 * UnityObjectName through UnitySendMessage. Most GHome calls first fill mainActivity from
 * UnityPlayer.currentActivity, then post the SDK call to the UI thread. The SDK callback is then
 * turned into a JSON string by one of four Send helpers and delivered to a fixed Unity method such
 * as OnLogin or OnPay. The share calls, the notification calls and the two clear calls stay on the
 * caller's thread.
 */
package com.belvatro.RunAndRun;

import android.app.Activity;
import android.util.Log;

import com.velrizo.google.gpush.GPush;
import com.velrizo.google.gpush.GPushListener;
import com.velrizo.google.gpush.NotifyObject;
import com.velrizo.google.gshare.GShare;
import com.velrizo.google.gshare.GShareChannel;
import com.velrizo.google.gshare.GShareResultCode;
import com.velrizo.google.gshare.listener.GShareListener;
import com.velrizo.sdk.GHome;
import com.velrizo.sdk.common.IGHomeApi;
import com.belvatro.drawablelib.UnityDrawableWrapper;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GHomeU3DWrapper {

    /**
     * Filled by CheckMainActivity from UnityPlayer.currentActivity the first time a call needs it,
     * and kept after that. Because it is public it can also be assigned beforehand, and that
     * activity is then used instead.
     */
    public static Activity mainActivity;
    /**
     * Name of the Unity GameObject that receives every callback. Each method name passed to the
     * Send helpers must exist on that object.
     */
    public static String UnityObjectName = "GHomeWrapperObj";
    public static String TAG = "GHome";

    /**
     * Builds {"code":..,"message":..,"data":{...}} with the callback map turned into a nested JSON
     * object, or with data set to an empty string when the map is null. For example, code 0,
     * message "ok" and map {uid=5} become {"code":0,"message":"ok","data":{"uid":"5"}}. If JSON
     * building fails, a flat text line goes to OnWarpperError instead.
     */
    public static void SendUnityMessage(String method, int code, String msg, Map<String, String> data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", msg);
            if (data != null) {
                json.put("data", new JSONObject((Map)data));
            } else {
                json.put("data", "");
            }
            UnityPlayer.UnitySendMessage(UnityObjectName, method, json.toString());
        } catch (JSONException exception) {
            // The fallback text lists the code, the message and each map entry, so Unity still
            // receives the values that failed to serialize.
            String errMsg = Integer.toString(code) + " msg:" + msg;
            for (Map.Entry<String, String> entry : data.entrySet()) {
                errMsg += " key:" + entry.getKey() + " value:" + entry.getValue();
            }
            errMsg += " exception:" + exception.toString();
            UnityPlayer.UnitySendMessage(UnityObjectName, "OnWarpperError", errMsg);
        }
    }

    /**
     * channel and code are enum ordinals, so Unity must number share channels and result codes in
     * the same order as GShareChannel and GShareResultCode. When JSON building fails the error is
     * only logged and Unity gets no callback.
     */
    public static void SendUnityShareMsg(String method, int channel, int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
            json.put("code", code);
            json.put("message", msg);
            UnityPlayer.UnitySendMessage(UnityObjectName, method, json.toString());
        } catch (JSONException exception) {
            Log.e(TAG, "SendUnityShareMsg: " + exception.toString());
        }
    }

    /**
     * obj carries the notification as a JSON string inside the outer JSON, so Unity has to parse
     * the payload twice.
     */
    public static void SendUnityPushMsg(String method, int code, String msg, String obj) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", msg);
            json.put("obj", obj);
            UnityPlayer.UnitySendMessage(UnityObjectName, method, json.toString());
        } catch (JSONException exception) {
            Log.e(TAG, "SendUnityPushMsg: " + exception.toString());
        }
    }

    /**
     * Unlike SendUnityMessage, this stores data as a string value, so an already serialized JSON
     * payload arrives escaped inside data rather than as a nested object. A JSONException is
     * swallowed and no message is sent.
     */
    public static void SendUnityJson(String method, int code, String msg, String json) {
        JSONObject wrap = new JSONObject();
        try {
            wrap.put("code", code);
            wrap.put("message", msg);
            wrap.put("data", json);
            UnityPlayer.UnitySendMessage(UnityObjectName, method, wrap.toString());
        } catch (JSONException exception) {
        }
    }

    /**
     * Assigns mainActivity only while it is null. A later change of UnityPlayer.currentActivity
     * does not replace an activity that is already stored.
     */
    private static void CheckMainActivity() {
        if (mainActivity == null) {
            mainActivity = UnityPlayer.currentActivity;
        }
    }

    /**
     * The SDK call is posted to the UI thread and its result is reported through
     * OnGHomeInitialize. gameId is final so that the Runnable and the callback can capture it. The
     * other GHome calls that pass a callback follow the same pattern, each with its own Unity
     * method name.
     */
    public static void Initialize(final String gameId) {
        CheckMainActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GHome.getInstance().initialize(mainActivity, gameId, new IGHomeApi.Callback() {
                    @Override
                    public void callback(int _code, String _msg, Map<String, String> _data) {
                        SendUnityMessage("OnGHomeInitialize", _code, _msg, _data);
                    }
                });
            }
        });
    }

    public static void Login() {
        CheckMainActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GHome.getInstance().login(mainActivity, new IGHomeApi.Callback() {
                    @Override
                    public void callback(int _code, String _msg, Map<String, String> _data) {
                        SendUnityMessage("OnLogin", _code, _msg, _data);
                    }
                });
            }
        });
    }

    /**
     * No callback is passed, so Unity receives no result message for this call.
     */
    public static void LoginArea(final String areaId) {
        CheckMainActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GHome.getInstance().loginArea(mainActivity, areaId);
            }
        });

    }

    public static void LoginOut() {
        CheckMainActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GHome.getInstance().logout(mainActivity, new IGHomeApi.Callback() {
                    @Override
                    public void callback(int _code, String _msg, Map<String, String> _data) {
                        SendUnityMessage("OnLoginOut", _code, _msg, _data);
                    }
                });
            }
        });
    }


    /**
     * Only the "data" entry of the callback map is forwarded, through SendUnityJson, so the
     * product configuration reaches Unity as a string inside data.
     */
    public static void QueryProductInfo() {
        CheckMainActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GHome.getInstance().getProductConfig(mainActivity, new IGHomeApi.Callback() {
                    @Override
                    public void callback(int _code, String _msg, Map<String, String> _data) {
                        SendUnityJson("OnQueryProductInfo", _code, _msg, _data.get("data"));
                    }
                });
            }
        });
    }

    /**
     * The four strings are handed to the SDK as given. The result goes to OnPay, with the callback
     * map as data.
     */
    public static void Pay(final String orderId, final String areaId, final String productId, final String extend) {
        CheckMainActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GHome.getInstance().pay(mainActivity, orderId, areaId, productId, extend, new IGHomeApi.Callback() {
                    @Override
                    public void callback(int _code, String _msg, Map<String, String> _data) {
                        SendUnityMessage("OnPay", _code, _msg, _data);
                    }
                });
            }
        });
    }

    /**
     * Uses the pay overload that takes the integer 2 where Pay passes the extend string. It
     * reports to the same OnPay method as Pay, so Unity cannot tell the two calls apart by method
     * name.
     */
    public static void PayRepair(final String orderId, final String areaId, final String productId) {
        CheckMainActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GHome.getInstance().pay(mainActivity, orderId, areaId, productId, 2, new IGHomeApi.Callback() {
                    @Override
                    public void callback(int _code, String _msg, Map<String, String> _data) {
                        SendUnityMessage("OnPay", _code, _msg, _data);
                    }
                });
            }
        });
    }

    public static void GetTicket(final String appId, final String areaId) {
        CheckMainActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GHome.getInstance().getTicket(mainActivity, appId, areaId, new IGHomeApi.Callback() {
                    @Override
                    public void callback(int _code, String _msg, Map<String, String> _data) {
                        SendUnityMessage("OnGetTicket", _code, _msg, _data);
                    }
                });
            }
        });
    }

    /**
     * No callback is registered, so nothing is sent to Unity when the SDK is destroyed.
     */
    public static void Destroy() {
        CheckMainActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GHome.getInstance().destroy(mainActivity);
            }
        });
    }

    public static void SetCountryHostConfig(final String countryHost) {
        CheckMainActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void BindAccount() {
        CheckMainActivity();
        Log.i("[jdoe]", "Bind Account Start");
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("[jdoe]", "Bind Account Run");
                // Runs the SDK's guest-upgrade extend command with null parameters, and the
                // outcome is forwarded unchanged to OnBindAccount.
                GHome.getInstance().doExtend(mainActivity, IGHomeApi.EXTEND_COMMAND_GUEST_UPGRADE, null, new IGHomeApi.Callback() {
                    @Override
                    public void callback(int code, String message, Map<String, String> data) {
                        Log.i("[jdoe]", "Bind Account Callback");
                        SendUnityMessage("OnBindAccount", code, message, data);
                    }
                });
            }
        });
    }
    public static void QueryAreaInfo() {
        CheckMainActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GHome.getInstance().getAreaConfig(mainActivity, new IGHomeApi.Callback() {
                    @Override
                    public void callback(int _code, String _msg, Map<String, String> _data) {
                        // The area configuration arrives as the callback map, which
                        // SendUnityMessage nests under data.
                        SendUnityMessage("OnQueryAreaInfo", _code, _msg, _data);
                    }
                });
            }
        });
    }

    //////GHome Share/////
    public static void ShareTextWithChannel(int channel_type, String share_text){
        Log.i("[GShare]", "GShare enter ShareTextWithChannel");
        // channel_type is an index into GShareChannel.values(). A value outside the enum's range
        // throws ArrayIndexOutOfBoundsException before any sharing starts. This call runs on the
        // caller's thread, with no switch to the UI thread.
        GShareChannel mChannel = GShareChannel.values()[channel_type];
        GShare.shareTextWithChannel(mChannel, share_text, new GShareListener() {
            @Override
            public void onResult(GShareChannel channel, GShareResultCode code, String message){
                Log.i("[GShare]", "GShare onResult ShareTextWithChannel" + code.toString() + message);
                SendUnityShareMsg("OnShareText",channel.ordinal(),code.ordinal(), message);
            }
        });
    }
    public static void ShareUrlWithChannel(int channel_type, String share_text, String share_url){
        Log.i("[GShare]", "GShare enter ShareUrlWithChannel");
        // Same flow as text sharing: the URL is passed along with the text, and results go to
        // OnShareUrl.
        GShareChannel mChannel = GShareChannel.values()[channel_type];
        GShare.shareUrlWithChannel(mChannel, share_text, share_url, new GShareListener() {
            @Override
            public void onResult(GShareChannel channel, GShareResultCode code, String message){
                Log.i("[GShare]", "GShare onResult ShareUrlWithChannel" + code.toString() + message);
                SendUnityShareMsg("OnShareUrl",channel.ordinal(),code.ordinal(), message);
            }
        });
    }
    public static void ShareImageWithChannel(int channel_type, String share_img_path) {
        Log.i("[GShare]", "GShare enter ShareImageWithChannel");
        // Unlike the text and URL shares, this one needs mainActivity to find the app's external
        // files directory, so mainActivity is filled first.
        CheckMainActivity();
        GShareChannel mChannel = GShareChannel.values()[channel_type];
        // For share_img_path "shots/a.png" this gives "<external files dir>/shots/a.png".
        String path = mainActivity.getExternalFilesDir(null).toString() + "/" + share_img_path;
        GShare.shareImageWithChannel(mChannel, path, new GShareListener() {
            @Override
            public void onResult(GShareChannel channel, GShareResultCode code, String message){
                Log.i("[GShare]", "GShare onResult ShareImageWithChannel " + code.toString() + message);
                SendUnityShareMsg("OnShareImage", channel.ordinal(), code.ordinal(), message);
            }
        });
        Log.i("[GShare]", "GShare end ShareImageWithChannel");
    }


    /////////GPush///////////

    /**
     * 一次设置多个闹钟
     * @param jsonStr  含 NotifyObjectList 数组的 JSON 字符串
     **/
    public static void notifyByAlarm(String jsonStr){
        Log.i("[GPush]", "enter notifyByAlarm");
        CheckMainActivity();
        // The notification check runs before any parsing, so it happens even when jsonStr is
        // malformed.
        CheckHasNOtificationRight(mainActivity);

        // Keyed by each entry's type, so entries with the same type keep only the last one. For
        // example, types [3, 5, 3] leave two entries, and the second type-3 entry replaces the
        // first.
        Map<Integer, NotifyObject> notifyMap = new HashMap<>();
        try
        {
            JSONObject wrap = new JSONObject(jsonStr);
            JSONArray json = wrap.getJSONArray("NotifyObjectList");

            // Any missing or mistyped field throws JSONException, which ends the loop. The entries
            // parsed before that point stay in notifyMap and are still scheduled below.
            for (int i = 0; i < json.length(); i++)
            {
                JSONObject data = json.getJSONObject(i);
                NotifyObject notify_msg = new NotifyObject();

                data.getInt("index");//index 字段必须存在，否则抛出异常
                notify_msg.type = data.getInt("type");//闹钟类型
                notify_msg.title = data.getString("title");//标题
                notify_msg.subText = data.getString("subText");//子标题
                notify_msg.content = data.getString("content");//文本内容
                notify_msg.param = data.getString("param");//附加参数
                notify_msg.firstTime = data.getLong("firstTime");//第一次触发通知的时间
                notify_msg.showBigText = data.getBoolean("showBigText");//true代表显示大段文本   false代表显示短文本
                notify_msg.showBigLarge = data.getBoolean("showBigLarge");//true代表展开大图    false代表显示小图
                // Both icons come from UnityDrawableWrapper.GetDrawable(1), whatever the JSON
                // contains.
                notify_msg.icon = UnityDrawableWrapper.GetDrawable(1); //小图
                notify_msg.largeIcon = UnityDrawableWrapper.GetDrawable(1); //大图标
                notify_msg.bigLarge = data.getInt("bigLarge");//大图类型对应的编码
                notify_msg.isRepeat = data.getBoolean("isRepeat");//是否重复通知
                notify_msg.intervalTime = data.getLong("intervalTime");//间隔时间
                notify_msg.importanceType = data.getInt("importanceType");//消息重要程度
                notify_msg.activityClass = mainActivity.getClass();//设置回调类
                notifyMap.put(notify_msg.type, notify_msg);
                Log.i("[GPush]", "notifyMap push success");
            }
        }
        catch (JSONException exception)
        {
            Log.e(TAG, "norifyByAlarm: " + exception.toString());
        }

        Log.i("[GPush]", "ready call notifyByAlarm");
        // This call is reached even after a parse error, and then receives whatever the map holds,
        // possibly nothing.
        GPush.notifyByAlarm(mainActivity,notifyMap,
                new GPushListener() {
                    @Override
                    public void onResult(int code, String text, NotifyObject notifyObject){
                        Log.i("[GPush]", "GPush onResult notifyByAlarm" + Integer.toString(code) + text);

                        // On code 0 the notification object is sent back as JSON. index is always
                        // sent as 0 and param is not included, so Unity cannot recover either
                        // value from this message.
                        if(code == 0){
                            JSONObject json = new JSONObject();
                            try
                            {
                                json.put("index",0);
                                json.put("type",notifyObject.type);
                                json.put("title",notifyObject.title);
                                json.put("subText",notifyObject.subText);
                                json.put("content",notifyObject.content);
                                json.put("firstTime",notifyObject.firstTime);
                                json.put("showBigText",notifyObject.showBigText);
                                json.put("showBigLarge",notifyObject.showBigLarge);
                                json.put("icon",notifyObject.icon);
                                json.put("largeIcon",notifyObject.largeIcon);
                                json.put("bigLarge",notifyObject.bigLarge);
                                json.put("isRepeat",notifyObject.isRepeat);
                                json.put("intervalTime",notifyObject.intervalTime);
                                json.put("importanceType",notifyObject.importanceType);

                                Log.i("[GPush]", "ready SendUnityPushMsg");
                                SendUnityPushMsg("OnNotifyByAlarm", code, text, json.toString());
                            }
                            catch (JSONException exception)
                            {
                                Log.e(TAG, "norifyByAlarm: " + exception.toString());
                            }
                        }
                        else{
                            // On any other code obj is an empty string, and text is both logged
                            // and forwarded so that Unity can show the reason.
                            SendUnityPushMsg("OnNotifyByAlarm", code, text,"");
                            Log.e(TAG, "通知设定错误：" + text);
                        }

                    }
                });
        Log.i("[GPush]", "end norifyByAlarm");
    }
    //检测手机通知权限
    public static void CheckHasNOtificationRight(Activity activity){
        Log.i("[GPush]", "enter CheckHasNOtificationRight");
        GPush.isHavaNotification(activity, true);
        Log.i("[GPush]", "end CheckHasNOtificationRight");
    }

    /**
     * 取消某一类型消息的通知及闹钟
     * @param id  通知类型编码
     * @param isDeleteAlarm     是否删除闹钟
     * @param isDeleteNotityMsg    是否删除通知
     */
    public static void clearOneNotifyMsgAndAlarm(int id,boolean isDeleteAlarm,boolean isDeleteNotityMsg){
        Log.i("[GPush]", "enter clearOneNotifyMsgAndAlarm");
        CheckMainActivity();
        // Runs on the caller's thread and sends nothing back to Unity, so completion cannot be
        // observed from the script side.
        GPush.clearOneNotifyMsgAndAlarm(mainActivity,id,isDeleteAlarm,isDeleteNotityMsg);
        Log.i("[GPush]", "end clearOneNotifyMsgAndAlarm");
    }

    /**
     *取消所有的通知和闹钟
     * @param isDeleteAlarm    是否删除闹钟
     * @param isDeleteNotityMsg     是否删除通知
     */
    public static void clearAllNotifyMsgAndAlarm(boolean isDeleteAlarm,boolean isDeleteNotityMsg){
        Log.i("[GPush]", "enter clearAllNotifyMsgAndAlarm");
        CheckMainActivity();
        // Same as the single-type clear, but covers every type. Both flags are passed through
        // unchanged.
        GPush.clearAllNotifyMsgAndAlarm(mainActivity,isDeleteAlarm,isDeleteNotityMsg);
        Log.i("[GPush]", "end clearAllNotifyMsgAndAlarm");
    }

    public static void GetGoogleProductInfo(String productId) {
        CheckMainActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // productId is captured by the Runnable and the callback without being declared
                // final, which works only while the parameter is never reassigned.
                GHome.getInstance().getGoogleProductInfo(mainActivity, productId, new IGHomeApi.Callback() {
                    @Override
                    public void callback(int _code, String _msg, Map<String, String> _data) {
                        SendUnityMessage("OnGetGoogleProductInfo", _code, _msg, _data);
                    }
                });
            }
        });
    }

    public static void QuerySupplementOrderList() {
        CheckMainActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list of orders from the SDK is forwarded through OnQuerySupplementOrderList,
                // with the callback map nested under data.
                GHome.getInstance().querySupplementOrderList(mainActivity, new IGHomeApi.Callback() {
                    @Override
                    public void callback(int _code, String _msg, Map<String, String> _data) {
                        SendUnityMessage("OnQuerySupplementOrderList", _code, _msg, _data);
                    }
                });
            }
        });
    }
}
