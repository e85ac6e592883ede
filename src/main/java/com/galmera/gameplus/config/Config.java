/*
 * Holds process-wide SDK settings as public static fields: a few final constants (server domains,
 * storage keys, file names, agreement scene names) and many mutable values that other classes
 * write and read at run time. The account deletion flow, for example, writes deleAcctFlowId and
 * ACCT_DELE_PERIOD from its init response and reads loginStyle to theme its dialog. The mutable
 * fields are plain statics, and nothing here resets them. A value written by one flow therefore
 * stays visible to every later reader in the process until something assigns it again.
 */
package com.galmera.gameplus.config;

import android.os.Environment;

import java.io.File;

public class Config {

	// 线上协议 URL
	public static String AGREEMENT_URL = "http://portal.vendor.example/protocol/android/agreement.html";
	
	public static String AGREEMENT_URL_PRIVACY="";
	public static String AGREEMENT_URL_SERVICE="";
	public static String APP_VERSION = "";
	public static String APP_ID = "";
	public static String CHANNEL_SDK_VERSION = "";
	public static String SDK_VERSION = "";
	public static String TOKEN = "";
	public static String FLOW_ID = "";
	public static String GROUP_ID = "";
	public static String AREA_ID = "";
	/**
	 * 手机渠道号
	 */
	public static String PROMOTERID = "";
	
	/**
	 * GPOP guid
	 */
	public static String GPOP_GUID = "";
	
	/**
	 * 游戏名称
	 */
	public static String GAME_NAME = "";

	/**
	 * 登录按钮及图标
	 */
	public static String[] LOGIN_BUTTONS;
	/**
	 * LOGIN_BUTTONS and LOGIN_ICONS have no initializer, so they are null rather than empty arrays
	 * until assigned. Code that reads them must null-check before indexing.
	 */
	public static String[] LOGIN_ICONS;

	/**
	 * 微信AppId 由第三方后台分配
	 */
	public static String WEIXIN_APPID = "";

	/**
	 * QQ AppId 由第三方后台分配
	 */
	public static String QQ_APPID = "";
	
	/**
	 * QQ授权范围
	 */
	public static String QQ_SCOPE = "";
	
	/**
	 * 新浪微博AppKey 由第三方后台分配
	 */
	public static String WEIBO_APPKEY = "";
	
	/**
	 * 新浪微博重定向地址 由第三方后台分配
	 */
	public static String WEIBO_REDIRECTURL = "";
	

	/**
	 * 微信OPENID 由第三方后台分配
	 */
	public static String WEIXIN_OPENID = "";

	/**
	 * 稻盼号管家分配的ClientID 稻盼号游戏分配的clientId
	 */
	public static String DAOYU_CLIENTID = "";
	/**
	 * 稻盼号游戏下载URL
	 */
	public static String DAOYU_DOWNLOAD_URL = "http://dl.vendor.example/u8000";

	/**
	 * WeGame 登录配置
	 */
	public static String WEGAME_APPID = "";
	public static String WEGAME_CLIENTID = "";
	public static String WEGAME_COMPANYID = "";
	public static String WEGAME_LOGIN_URL = "";

	/**
	 * STYLE_BLACK and STYLE_WHITE are int codes, while loginStyle below is a style resource name.
	 * The two are separate, and loginStyle is what ResourceFinder.getStyleId resolves for the
	 * deletion dialog's theme.
	 */
	public static final int STYLE_BLACK = 0;

	public static final int STYLE_WHITE = 1;
	
	/**
	 * 登录界面主题样式
	 */
	public static String loginStyle = "gl_app_theme_light";
	
	/**
	 * 控制是否显示游客模式确认按钮
	 */
	public static boolean SHOW_GUEST_CONFIRM = false;

	/**
	 * 是否展示游客模式登录入口
	 */
	public static boolean GUEST_ENABLE = false;
	
	/**
	 * android,ios
	 */
	public static String GAME_ENGINE="android";
	
	public static String RANDOM_KEY="";

	/**
	 * 是否展示短信验证登录入口
	 */
	public static boolean SHOW_SMS_LOGIN = false;

	/**
	 * 微游戏，WO_ACCOUNT：账号通，WO_GAME：渠道通
	 */
	public static String ThirdLoginType_GAPP = "woa";
	/**
	 * 微游戏，WO_ACCOUNT：账号通，WO_GAME：渠道通
	 */
	public static String ThirdLoginType_AccAPP = "2";
	/**
	 * 需要请求悬浮窗权限的游戏
	 */
	public static String NEEDFLOATWINDOWAPERMISSION = "";

	public static final String GLOG_LOG_URL = "https://report.vendor.example/report/ge/app";

	public static final String KEY_ACTIVATOR_FLAG = "KEY_ACTIVATOR_FLAG";
	public static final String KEY_ACTIVATOR_DEVICE_INFO = "KEY_ACTIVATOR_DEVICE_INFO";

	/**
	 * 设备类型，默认-1
	 */
	public static int DEVICE_TYPE = -1;

	public static final String GAME_PLUS_ID = "GamePlus";

	/** 外部存储根目录及SDK本地目录 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	/**
	 * FILE_LOCAL is built from FILE_SDCARD during class initialization, so FILE_SDCARD must stay
	 * declared above it. Static initializers run in text order, and moving it below would give
	 * FILE_LOCAL a null parent. Both are fixed when Config is first loaded and do not follow later
	 * storage changes.
	 */
	public static final File FILE_LOCAL = new File(Config.FILE_SDCARD, "GamePlus");

	// 语音提示信息
	public static String VOICE_TIP_ONE="";
	public static String VOICE_TIP_TWO="";
	
	/**是否支持语音短信*/
	public static boolean VOICE_BUTTON = false;
	
	/**是否显示三方账号  */
	public static boolean DISPLAY_THRIDACCOUNT = false;
	
	/**登录界面的品牌名称和LOGO */
	public static String BRAND_NAME = "";
	public static String BRAND_LOGO = "";
	
	/**品牌logo保存文件名称*/
	public static String BRAND_FILE_NAME = "gl_logo";
	
	/**获取通行证安全状态是否显示实名信息绑定提示*/
	public static String SERVER_REAL_INFO_TIP = "";
	
	/**登录限制使能开关*/
	public static String LOGIN_LIMIT_ENABLE = "";

	public static final String DOMAIN_TEST = "http://api.vendor.example";

	public static final String DOMAIN_RELEASE = "https://api.vendor.example";

	public static final String DOMAIN_QA = "http://qa.api.vendor.example";
	
	/** 账号注销协议h5地址 */
	public static String ACCOUNT_DELETE_AGREE_URL = "https://sdkdl.vendor-profile.example/ghome/ghome_revoke.html";

	/**
	 * DOMAIN defaults to DOMAIN_RELEASE. It is not final, so switching environments means
	 * assigning DOMAIN_TEST or DOMAIN_QA to it, and code that reads DOMAIN afterwards sees the new
	 * base.
	 */
	public static String DOMAIN = DOMAIN_RELEASE;

	/**
	 * Mutable, with the HTTPS host as default. DOMAIN_AGREEMENT_TEST below is the same host over
	 * plain HTTP.
	 */
	public static String DOMAIN_AGREEMENT = "https://utility.vendor-profile.example";
	
	public static final String DOMAIN_AGREEMENT_TEST = "http://utility.vendor-profile.example";

	public static final String ADVERT_DOMAIN_TEST = "http://adv.vendor.example";
	/**
	 * Like DOMAIN, it defaults to HTTPS and can be reassigned to ADVERT_DOMAIN_TEST.
	 */
	public static String ADVERT_DOMAIN = "https://adv.vendor.example";
	
	public static final String AGREEMENT_SCENE_REOPEN = "ghome_reopen";
	public static final String AGREEMENT_SCENE_INSTALL = "ghome_install";
	public static final String AGREEMENT_SCENE_LOGOUT = "ghome_logout";
	public static final String AGREEMENT_SCENE_URL = "agreement_url";
	public static final String AGREEMENT_SCENE_CONTENT = "agreement_content";
	public static final String KEY_INIT_DATA="gl_initdata";
	public static final String KEY_PRODUCT_DATA="gl_productdata";
	public static String errorCode_filename = "SNDA_ErrorCode";
	public static final String KEY_ERRORCODE_VERSION = "errorcode_version";
	public static final String KEY_AGREEMENT_VERSION = "agreement_version";
	public static String agreement_filename = "SNDA_Agreement.html";
	// 协议有新的版本
	public static String agreement_newest_filename = "SNDA_Agreement_newest.html";
	public static final String KEY_AGREEMENT_VERSION_NEW = "KEY_AGREEMENT_VERSION_NEW";
	public static final String KEY_AGREEMENT_FIRST_VERSION ="KEY_AGREEMENT_FIRST_VERSION";
	public static final String KEY_AGREEMENT_FIRST_CONTENT="KEY_AGREEMENT_FIRST_CONTENT";
	public static final String KEY_AGREEMENT_SECOND_VERSION ="KEY_AGREEMENT_SECOND_VERSION";
	public static final String KEY_AGREEMENT_SECOND_CONTENT="KEY_AGREEMENT_SECOND_CONTENT";
	public static final String KEY_AGREEMENT_SERVICE_URL="KEY_AGREEMENT_SERVICE_URL";
	public static final String KEY_AGREEMENT_PRIVACY_URL="KEY_AGREEMENT_PRIVACY_URL";
	public static final String KEY_AGREEMENT_PRIVACY_CONTENT="KEY_AGREEMENT_PRIVACY_CONTENT";
	public static final String KEY_AGREEMENT_SERVICE_CONTENT="KEY_AGREEMENT_SERVICE_CONTENT";
	
	public static final String KEY_AGREEMENT_REQUEST_SCENE="agreement_status";
	
	public static final String KEY_AGREEMENT_CHECKBOX_SELECTED = "agreement_checkbox_selected";
	
	//服务端对三方登陆换绑账号周期   设备ID:device_id_server
	public static final String KEY_THIRD_BIND_PHONE_REFUSE_DAYS = "KEY_THIRD_BIND_PHONE_REFUSE_DAYS";
	public static String DEVICE_OAID="";
	public static String MEM_DEVICE_ID_SERVER="";
	public static String DEVICE_ID_SERVER_FILE_NAME="deviSevK.gh";
	public static String THIRD_LOGIN_CHANGE_BIND_DAYS = "";
	public static final String KEY_LOGIN_SKIP_BIND="KEY_LOGIN_SKIP_BIND";
	public static final String KEY_LOGIN_CAN_CHANGE_BIND = "KEY_LOGIN_CAN_CHANGE_BIND";
	
	/**渠道号*/
	public static String GHUME_CHANNEL_ID = "";
	/**渠道版本号*/
	public static String GHUME_VERSION = "";
	
	public static final String SAVE_LOG_FILE_NAME = "GHomeLog.txt";
	
	public static boolean WB_REGISTERED = false;
	
	/**
	 * DeleAcctController.initDeleAcct writes this from the init response's deleteFlowId and writes
	 * ACCT_DELE_PERIOD below in the same step. Neither close path of that controller clears them,
	 * so they keep the last flow's values. ACCT_DELE_PERIOD stays 0 until an init succeeds.
	 */
	public static String deleAcctFlowId = "";
	/** 注销账号周期 */
	public static int ACCT_DELE_PERIOD;
	/** 短信稍后再发的倒计时，默认60s */
	public static int SMS_WAIT_TIME = 60;
	/** 语音回拨服务端下发倒计时时常 */
	public static int VOICE_WAIT_TIME = 60;

}
