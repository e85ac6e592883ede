package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.Map;

/**
 * Facade of the game SDK. The host forwards its Activity callbacks here and calls the account,
 * agreement and extension methods with results delivered through Callback.
 */
public interface IGHomeApi {

    /**
     * Values for the command argument of doExtend. The codes have gaps, so keep each number fixed
     * rather than renumbering.
     */
    int EXTEND_COMMAND_SUBMIT_EXTEND_DATA = 1003;
    int EXTEND_COMMAND_EXIT_PAGE = 1005;
    int EXTEND_COMMAND_ENTER_GAME = 1008;
    int EXTEND_COMMAND_GUEST_UPGRADE = 1009;



    /**
     * Values for screen orientation, 0 to 2, with Auto as 0.
     */
    class ScreenOrientation {
        public static final int Auto = 0;
        public static final int Landscape = 1;
        public static final int Portrait = 2;
    }

    /**
     * Values for the position argument of showFloatIcon. Auto is 999 rather than 8, so it sits
     * outside the 0 to 7 range of fixed spots.
     */
    class FloatIconPosition {
        public static final int Auto = 999;
        public static final int LeftTop = 0;
        public static final int LeftMiddle = 1;
        public static final int LeftBottom = 2;
        public static final int RightTop = 3;
        public static final int RightMiddle = 4;
        public static final int RightBottom = 5;
        public static final int MiddleTop = 6;
        public static final int MiddleBottom = 7;

    }

    // 各类异步回调接口
    interface Callback {
        /**
         * @param callbackCode : 回调码.
         * @param message      : 错误描述或其他文字信息.
         * @param data         : 回调数据.
         */
        void callback(int callbackCode, String message, Map<String, String> data);
    }

    /**
     * 获取渠道号
     *
     * @return String.
     */
    @Deprecated
    String getApplicationChannel();

    /**
     * 获取超级渠道号
     * @param context
     * @return
     */
    String getApplicationSuperChannel(Context context);

    /**
     * Same value as the Context overload, for callers that have no Context at hand.
     */
    String getApplicationSuperChannel();
    /**
     * 获取渠道号
     *
     * @param context .
     * @return String.
     */
    @Deprecated
    String getApplicationChannel(Context context);
    /**
     * 设置引擎版本号
     * @param engineVersion： 引擎版本号
     */
    void setGameEngine(String engineVersion);

    /**
     * 获取CPS channel code.
     *
     * @param applicationContext .
     * @return String
     */
    String getCPSChannelCode(Context applicationContext);

    /**
     * 获取平台定义的 channel code.
     *
     * @return String.
     */
    String getChannelCode();

    void setReleaseEnvironment(boolean isReleaseEnvironment);

    /**
     * 获取设备ID.
     *
     * @param activity activity
     * @return string.
     */
    String getGHomeDeviceId(Activity activity);

    /*
     * All activity callback.
     * */

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    /**
     * Older names for the on* lifecycle callbacks above. New code should use the on* forms.
     */
    @Deprecated
    void create(Activity activity);

    @Deprecated
    void start(Activity activity);

    @Deprecated
    void resume(Activity activity);

    @Deprecated
    void pause(Activity activity);

    @Deprecated
    void stop(Activity activity);

    @Deprecated
    void destroy(Activity activity);

    @Deprecated
    void restart(Activity activity);

    /**
     * Forward each of these from the matching Activity override, passing that Activity.
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);
    void onSaveInstanceState(Activity activity, Bundle outState);
    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);
    void onWindowFocusChanged(Activity activity, boolean hasFocus);
    /**
     * The only forwarded callback that takes no Activity.
     */
    void onAttachedToWindow();
    void onBackPressed(Activity mActivity);
    /**
     * 请在Activity里添加此方法
     *
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     * @param activity activity
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    void onNewIntent(Activity activity, Intent intent);
    void onUserAgreement(Activity activity,boolean isAgree,boolean isGooglePlay);
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);
    boolean onKeyUp(Activity activity, int keyCode, KeyEvent event);


    /**
     * 请在Activity里添加此方法
     *
     * @param activity    activity
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);


    void initialize(Activity activity, String gameId, Callback loginCallback);

    /**
     * @param intent : intent.
     */
    @Deprecated
    void onNewIntent(Intent intent);

    /**
     * 执行扩展命令.
     *
     * @param activity            .
     * @param command             .
     * @param extendData          .
     * @param callback            .
     */
    void doExtend(Activity activity, int command, Map<String, String> extendData, Callback callback);

    /**
     * 查询用户协议状态
     * @param activity
     * @param userId
     * @param useCache
     * @param callback
     */
    void getAgreementStatus(Activity activity,String userId,boolean useCache,Callback callback);

    /**
     * 获取用户协议列表
     * @param activity
     * @param userId
     * @param callback
     */
    void getAgreement(Activity activity,String userId,Callback callback);

    /**
     * 请求隐私协议
     * @param activity
     * @param agreementId
     * @param callback
     */
    void getAgreementContent(Activity activity,String agreementId,Callback callback);

    /**
     * 将客户同意的隐私协议的ID，提交给服务端
     * @param activity
     * @param agreementIds
     * @param callback
     */
    void doPrivacyAgreement(Activity activity,String agreementIds,Callback callback);
    /**
     * 登录账号.
     *
     */
    void login(Activity activity, Callback callback);

    /**
     * 登录指定区服.
     * @param activity
     * @param initAreaCode Game area code
     */
    @Deprecated
    void loginArea(Activity activity, String initAreaCode);
    /**
     * Replaces the deprecated two-argument loginArea and adds a phone value.
     */
    void loginArea(Activity activity, String initAreaCode,String phone);

    /**
     * 更换绑定手机号
     *
     * @param activity       : 当前Activity
     * @param verifyCode     : 现绑定手机收到的短信验证码
     * @param callback       : 回调监听
     */
    void changeThirdBindPhone(Activity activity, String verifyCode, Callback callback);


    /**
     * 切换账号.
     *
     */
    void switchAccount(Activity activity, Callback callback);
    /**
     * Takes a second callback kept apart from the switch result, for the logout that switching
     * implies.
     */
    void switchAccount(Activity activity, Callback callback, Callback logoutCallback);

    /**
     * 注销.
     *
     */
    void logout(Activity activity, Callback callback);

    /**
     * The position is one of the FloatIconPosition values.
     */
    void showFloatIcon(Activity activity, boolean show, int position);

    void getTicket(Activity activity, String gameId, String typeName, Callback callback);

    void scanQRCode(Activity activity, String gameId, Callback callback);

    void getProductConfig(Activity activity, Callback callback);

    void getAreaConfig(Activity activity, Callback callback);
}
