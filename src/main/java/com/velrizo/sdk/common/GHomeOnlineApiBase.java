/*
 * Abstract base for networked channel integrations built on GHomeApiBase. Each public entry point
 * logs its arguments. login, pay and destroy then post their work to the activity's UI thread with
 * runOnUiThread, where the private helpers run. login reaches the subclass through ChannelLogin,
 * and destroy reaches it through ChannelDestory. Subclasses supply the channel URLs, logout,
 * parameter setup and the Channel* hooks, and they assign the public channel fields such as
 * CHANNEL_MARKET_CODE and ChannelSDKVersion. initFlag and hasLogin are plain public fields shared
 * with subclasses.
 */
package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.velrizo.sdk.Version;
import com.galmera.gameplus.utils.log.Log;

/**
　* 联网渠道接口：描述SDK联网渠道接口，继统自GHomeApiBase
 */
public abstract class GHomeOnlineApiBase extends GHomeApiBase {
    private static final String TAG ="GHomeOnlineApiBase";

    /* --------------------------------------參数(参数) -------------------------------------- */
    public  String ChannelSDKVersion = "";		//渠道SDK版本（在XXXXApi子类中设定一次即可）	//  SDK版本号（参數）

    /**
     * getChannelCode returns this as-is, so it stays empty until a subclass assigns it.
     */
    public  String CHANNEL_MARKET_CODE = "";	//渠道码（在子类中设定一次即可）				//  渠道代码（参數）
    /**
     * Within this class it is written only in destroy, where the UI thread resets it to false.
     */
    public  boolean initFlag = false;				//初始化和否标记
    public  boolean hasLogin = false;				//登陆标记
    public 	boolean isLandscape = true;			// 横竖屏标记

    public String _initData  = "";				//初始化代码（必須，扩展用）
    public String KEY = "";						//KEY 与SERVER端连接时做验证（开发者设定）
    /**
     * Holds an ActivityInfo screen-orientation constant, portrait by default.
     */
    public int    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public String userid;						//USER ID主键
/* --------------------------------------------------------------------------------------- */

    public String gameId = "";

    @Override
    public void initialize(Activity activity, String gameId, IGHomeApi.Callback callback) {
        // Stores gameId in the public field, then logs Version.VERSION under both SDK labels
        // together with the channel SDK version.
        this.gameId = gameId;
        Log.debug(TAG,"GHomeOnlineApiBase.initialize() -> activity="+activity+
                "GHome Core SDK Version="+Version.VERSION+
                "GHome SDK Version="+Version.VERSION+
                "channelSDK="+ChannelSDKVersion+
                "gameId="+gameId+
                "callback="+callback);
    }

    /**
     * 联网登陆接口。
     */
    @Override
    public void login(final Activity activity,final IGHomeApi.Callback callback) {
        Log.debug(TAG,"GHomeOnlineApiBase.login() ->activity="+activity+
                "callback="+callback);
        // Posting to the UI thread lets callers invoke login from any thread, and the channel
        // login in _login then runs on the main thread. Called from the UI thread itself,
        // runOnUiThread runs the task at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _login(activity,callback);
            }
        });
    }

    /**
     * Overload resolution picks this product-based form by parameter count: pay(a, "o1", "s1",
     * "p1", "ext", cb) lands here, and a call with both an item name and money goes to the next
     * one.
     */
    public void pay(final Activity activity, final String orderId, final String areaId, final String productId,final String extend,final IGHomeApi.Callback callback) {
        Log.debug(TAG,"GHomeOnlineApiBase.pay() 1 ->activity="+activity+"orderId="+orderId+" areaId="+areaId+
                      " productId="+productId+" extend="+extend+"callback="+callback);
        // The arguments are final so the anonymous Runnable can capture them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.debug(TAG,"开始执行_pay() 1");
                _pay(activity, orderId, areaId, productId, extend, callback);
            }
        });
    }

    /**
     * Payment by item name and amount. money stays a String and is forwarded without parsing.
     */
    public void pay(final Activity activity, final String orderId, final String areaId, final String itemName, final String money,final String extend,final IGHomeApi.Callback callback) {
        Log.debug(TAG,"GHomeOnlineApiBase.pay() 3 ->activity="+activity+"orderId="+orderId+" areaId="+areaId+" itemName="+itemName+" money="+money+" extend="+extend+"callback="+callback);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.debug(TAG,"开始执行_pay() 2");
                _pay(activity,orderId,areaId,itemName,money,extend,callback);
            }
        });
    }

    @Override
    public void logout(final Activity activity,final IGHomeApi.Callback callback) {
        Log.debug(TAG,"GHomeOnlineApiBase.logout()->activity="+activity+
                "callback="+callback);
    }

    @Override
    public String getChannelCode() {
        Log.debug(TAG,"GHomeOnlineApiBase.getChannelCode() ->channelcode="+CHANNEL_MARKET_CODE);
        return CHANNEL_MARKET_CODE;
    }

    abstract public String getChannelOrderUrl();

    abstract public String getChannleLoginUrl(String username,String token);

    /**
     * 获取渠道post的参数
     */
    public String getChannelPostData(String userName,String token) {
        // The default is an empty string; a subclass overrides this when its channel needs post
        // data.
        return "";
    }

    /**
     * The default accepts any token: it only logs and returns true, and it does not invoke the
     * callback.
     */
    public boolean CheckLoginStatus(final Activity activity,String tocken, IGHomeApi.Callback callback) {
        Log.debug(TAG,"GHomeOnlineApiBase.CheckLoginStatus() ->activity="+activity
                +", tocken="+tocken);
        return true;

    }

    abstract public boolean Channelogout(Activity activity,IGHomeApi.Callback callback);

    @Override
    public void destroy(final Activity activity) {
        Log.debug(TAG,"GHomeOnlineApiBase.destroy()->activity="+activity);
        // Both steps run on the UI thread. initFlag is cleared first, so it already reads false
        // while ChannelDestory tears down the channel. The boolean ChannelDestory returns is not
        // used.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initFlag = false;
                ChannelDestory(activity);
            }
        });
    }

    abstract protected void InitParams();

    /* ************************* abstract method ************************************** */
    abstract public boolean ChannelDestory(Activity activity);
    /* ********************************** others method ********************************** */

    private void _init(Activity activity,String gameId,IGHomeApi.Callback callback) {

        Log.debug(TAG,"GHomeOnlineApiBase._init() ->activity="+activity+",callback="+callback + ",initFlag="+initFlag);
    }
    private boolean _login(Activity activity, IGHomeApi.Callback callback) {

        Log.debug(TAG,"GHomeOnlineApiBase._login() ->activity="+activity+",callback="+callback+ ",initFlag="+initFlag);

        // Returns whatever the subclass's ChannelLogin reports, but login drops this value because
        // the call runs inside a Runnable.
        return ChannelLogin(activity,callback);
    }
    /**
     * @param activity
     * @param orderId			游戏内部订单号
     * @param areaId 			游戏大区代码
     * @param productId 		商品编号
     * @param extend			扩展字段,CP可以衡量传递个各自服务的一些参数
     * @param callback
     */
    private void _pay(Activity activity,String orderId,String areaId,String productId,String extend,IGHomeApi.Callback callback){

        Log.debug(TAG,"GHomeOnlineApiBase._pay() 1 ->activity="+activity+"orderId="+orderId+" areaId="+areaId+" productId="+productId+" extend="+extend+"callback="+callback);
    }
    /**
     * @param activity
     * @param orderId			游戏内部订单号
     * @param areaId			游戏大区代码
     * @param productName		商品名称
     * @param extend			扩展字段,CP可以衡量传递个各自服务的一些参数
     * @param callback
     */
    private void _pay(Activity activity,String orderId,String areaId,String productName,String money,String extend,IGHomeApi.Callback callback){
        Log.debug(TAG,"GHomeOnlineApiBase._pay() 3->activity="+activity+"orderId="+orderId+" areaId="+areaId+" itemName="+productName+" money="+money+" extend="+extend+"callback="+callback);
    }

    /* ********************************** abstract method ************************************ */
    /**
     * 渠道初始化接口，返回TRUE代表执行了初始化动作，否则是无效调用。
     * @param activity
     * @param gameId
     * @param callback
     * @return
     */
    abstract public boolean ChannelInit(Activity activity, String gameId, IGHomeApi.Callback callback);
    /**
     * _login calls this on the UI thread after login is requested.
     */
    abstract public boolean ChannelLogin(Activity activity, IGHomeApi.Callback callback);
    /**
     * The two ChannelPay overloads mirror the two pay entry points: product ID in one, item name
     * and money in the other.
     */
    abstract public boolean ChannelPay(Activity activity,String gameOrderId,String serverId,String productId,String extend,IGHomeApi.Callback callback);
    abstract public boolean ChannelPay(Activity activity,String gameOrderId,String serverId, String itemName,String money,String extend,IGHomeApi.Callback callback);

}
