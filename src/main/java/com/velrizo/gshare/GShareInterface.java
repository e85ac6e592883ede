/*
 * Single entry point for a social sharing SDK. Apps set WeChat, QQ and Sina Weibo keys, then call
 * doShareWithVendorSDK or doShareWithSystemPrimal, which either show a platform chooser dialog or
 * hand the media to a per-platform engine. Every call shares static state: the context captured by
 * the first getInstance, engines created lazily and keyed by platform type, and three parallel
 * lists (label, icon ID, platform) that feed the chooser. initChannelShareEnv downloads a JSON
 * config on a background thread, picks the entry for the app's channel or package name, and pushes
 * its app IDs through the same setters an app calls directly. The vendor path converts the media
 * and falls back to system sharing when the vendor SDK classes, activities or keys are missing, or
 * when the APK signature disagrees with the config.
 */
package com.velrizo.gshare;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;

import com.velrizo.gshare.listener.GShareListener;
import com.velrizo.gshare.listener.GShareRecordListener;
import com.velrizo.gshare.qq.GShareQQEngine;
import com.velrizo.gshare.record.GRecordEngine;
import com.velrizo.gshare.share_dialog.GShareDialog;
import com.velrizo.gshare.share_media.GShareBaseMedia;
import com.velrizo.gshare.share_media.GShareSystemPrimalImageMedia;
import com.velrizo.gshare.share_media.GShareSystemPrimalMusicMedia;
import com.velrizo.gshare.share_media.GShareSystemPrimalVideoMedia;
import com.velrizo.gshare.share_media.GShareTextMedia;
import com.velrizo.gshare.share_media.GShareVendorSDKImageMedia;
import com.velrizo.gshare.share_media.GShareVendorSDKMusicMedia;
import com.velrizo.gshare.share_media.GShareVendorSDKVideoMedia;
import com.velrizo.gshare.share_media.GShareWebMedia;
import com.velrizo.gshare.sina.GShareSinaWBEngine;
import com.velrizo.gshare.system_primal.GShareSystemPrimalEngine;
import com.velrizo.gshare.util.GShareBaseUtility;
import com.velrizo.gshare.util.GShareBitmapUtils;
import com.velrizo.gshare.util.GShareLogUtils;
import com.velrizo.gshare.util.glog.GLogUtils;
import com.velrizo.gshare.weixin.GShareWXCallback;
import com.velrizo.gshare.weixin.GShareWXEngine;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.velrizo.gshare.util.GShareBaseUtility.doLogger;

public class GShareInterface {

    /**
     * Cached singleton, created by the first getInstance call and never replaced afterwards, even
     * if that call passed a null context.
     */
    private static GShareInterface sm_shareInterface = null;
    /**
     * Application context captured by the constructor. Methods that resolve drawables, file paths
     * or engines dereference it, so getInstance must first run with a non-null context.
     */
    private static Context m_context = null;
    /**
     * Engines created on demand by getShareEngine, one per platform type. WeChat and WeChat circle
     * each get their own instance, as do QQ and QZone. onActivityResult walks every entry here.
     */
    private static final Map<GSharePlatformType, GShareBaseEngine> m_mapShareEngine = new HashMap<>();
    /**
     * WeChat callback handler. Each onCreateWXEntryActivity call replaces it, and
     * onNewIntentWXEntryActivity creates it if it is still null.
     */
    private static GShareWXCallback m_wxCallback = null;
    private static boolean m_bIsSubmitDataConfigInitSucceed = false;
    private static String m_strAppVersion = null;
    /**
     * Engine of the last vendor share when that share used WeChat, otherwise null; onShareCallback
     * forwards WeChat responses to it.
     */
    private static GShareBaseEngine shareEngine;

    /**
     * Set when a cloud config entry is applied. It is volatile so the unlocked check at the start
     * of initChannelShareEnv sees the value written by the download thread.
     */
    private static volatile boolean m_bIsChannelShareEnvInitSucceed = false;
    /**
     * Channel config entries keyed by package name, filled by parseChannelsCloudConfig, where the
     * first entry seen for a package wins. Used when the channel ID is missing or has no entry of
     * its own.
     */
    private static Map<String, GShareChannelInfos> m_mapPackageNameShareInfos = new HashMap<String, GShareChannelInfos>();
    /**
     * Platform entries from the config's default list. They are merged into whichever channel
     * entry is applied, for any platform ID that entry lacks.
     */
    private static GShareChannelInfos m_defaultChannelInfos = null;
    /**
     * Channel entry chosen by the last completed download, or null. doShareWithVendorSDK reads its
     * signature to decide whether to fall back to system sharing.
     */
    private static volatile GShareChannelInfos m_curChannelShareInfos = null;

    /**
     * Bit flags for setPlatformSupportOptions, one bit per chooser entry, with the values 1, 2, 4,
     * 8 and 16.
     */
    public static int WEIXIN_PLATFORM_SUPPORT_OPTION = 0x1;
    public static int WEIXIN_CIRCLE_PLATFORM_SUPPORT_OPTION = 0x1 << 1;
    public static int QQ_PLATFORM_SUPPORT_OPTION = 0x1 << 2;
    public static int QZONE_PLATFORM_SUPPORT_OPTION = 0x1 << 3;
    public static int SINA_WB_PLATFORM_SUPPORT_OPTION = 0x1 << 4;
    /**
     * Initial mask with all five bits set, 0x1F = 31.
     */
    private static int m_platformOptions = WEIXIN_PLATFORM_SUPPORT_OPTION | WEIXIN_CIRCLE_PLATFORM_SUPPORT_OPTION |
            QQ_PLATFORM_SUPPORT_OPTION | QZONE_PLATFORM_SUPPORT_OPTION | SINA_WB_PLATFORM_SUPPORT_OPTION;
    /**
     * Chooser labels, icon resource IDs and platform types are kept as three parallel lists. The
     * entry at index i in each list belongs to the same platform, so every removal must hit the
     * same index in all three.
     */
    private static List<String> m_GShareDialog_Texts = new ArrayList<>();
    private static List<Integer> m_GShareDialog_Imgs = new ArrayList<>();
    private static List<GSharePlatformType> m_GShareDialog_platformTypes = new ArrayList<>();

    /**
     * Logs the SDK version, stores the context and appends all five platforms to the chooser lists
     * in the order WeChat, WeChat circle, QQ, QZone, Sina Weibo. With a null context it returns
     * before filling the lists, so the chooser stays empty until setPlatformSupportOptions runs.
     * The lists are appended to rather than replaced, so this must run only once, which
     * getInstance ensures.
     */
    private GShareInterface(final Context context) {
        GShareBaseUtility.doLogger("current share engine version name is:" + GSHARE_SDK_VERSION);
        if (context == null) {
            GShareBaseUtility.doLogger("the context param is null.");
            return;
        }
        m_context = context;
        String[] Texts = {"微信好友", "微信朋友圈","QQ好友","QQ空间","新浪微博"};
        // Icon IDs are looked up by drawable name in the host app's package at runtime, so the
        // host must ship drawables with these names.
        Integer[] Imgs = {GShareBaseUtility.getResourceId(m_context,"ic_share_wx","drawable",m_context.getPackageName()),
                        GShareBaseUtility.getResourceId(m_context,"ic_share_wx_friends","drawable",m_context.getPackageName()),
                        GShareBaseUtility.getResourceId(m_context,"ic_share_qq","drawable",m_context.getPackageName()),
                        GShareBaseUtility.getResourceId(m_context,"ic_share_qq_space","drawable",m_context.getPackageName()),
                        GShareBaseUtility.getResourceId(m_context,"ic_share_xl","drawable",m_context.getPackageName())};
        GSharePlatformType[] Platform_Texts = {GSharePlatformType.WEIXIN_PLATFORM,GSharePlatformType.WEIXIN_CIRCLE_PLATFORM,
                            GSharePlatformType.QQ_PLATFORM,GSharePlatformType.QZONE_PLATFORM,
                            GSharePlatformType.SINA_WB_PLATFORM};
        m_GShareDialog_Texts.addAll(Arrays.asList(Texts));
        m_GShareDialog_Imgs.addAll(Arrays.asList(Imgs));
        m_GShareDialog_platformTypes.addAll(Arrays.asList(Platform_Texts));
        // Replaces the process VM policy before any share happens; see initPhotoError.
        initPhotoError();
    }

    /**
     * Creates the singleton lazily. Later calls ignore their context argument, so the first caller
     * decides m_context for the whole process.
     */
    public static GShareInterface getInstance(final Context context) {
        if (null == sm_shareInterface) {
            sm_shareInterface = new GShareInterface(context);
        }
        return sm_shareInterface;
    }

    /**
     * Tears down only the screen recording service; engines, callbacks and the channel config stay
     * cached.
     */
    public static void free() {
        GRecordEngine.destroyRecordService();
    }

    /**
     * Records the scene name first so that the share-intent log event, sent with m_context,
     * carries it.
     */
    public static void intentToShare(String strSceneName) {
        setSceneName(strSceneName);
        GLogUtils.intentToShare(m_context);
    }

    public static void setSceneName(String strSceneName) {
        GLogUtils.setSceneName(strSceneName);
    }

    public static void setCustomDataValue(final String key, final String value) {
        GLogUtils.setCustomDataValue(key, value);
    }

    public static void clearCustomData() {
        GLogUtils.clearCustomData();
    }

    /**
     * Returns the cached engine for a platform, creating it on first use. Types not listed in the
     * switch, such as SDK_CHOOSE_PLATFORM, leave the map unchanged and yield null, which callers
     * check for.
     */
    public static GShareBaseEngine getShareEngine(final GSharePlatformType platformType) {
        if (null == m_mapShareEngine.get(platformType)) {
            switch (platformType) {
                case WEIXIN_PLATFORM:
                    m_mapShareEngine.put(platformType, new GShareWXEngine());
                    break;
                case WEIXIN_CIRCLE_PLATFORM:
                    m_mapShareEngine.put(platformType, new GShareWXEngine());
                    break;
                case QQ_PLATFORM:
                    m_mapShareEngine.put(platformType, new GShareQQEngine());
                    break;
                case QZONE_PLATFORM:
                    m_mapShareEngine.put(platformType, new GShareQQEngine());
                    break;
                case SINA_WB_PLATFORM:
                    m_mapShareEngine.put(platformType, new GShareSinaWBEngine());
                    break;
            }
        }
        return m_mapShareEngine.get(platformType);
    }

    /**
     * Logs the package name and signature MD5 only when a context exists, then stores the ID in
     * GSharePlatformConfig. A null or empty ID returns early, leaving any earlier ID in place.
     * Both apps and the cloud config thread call this.
     */
    public static void setWXAppID(String strWXAppID) {
        if (m_context != null) {
            GShareBaseUtility.doLogger("into setWXAppID API, current package name is:"
                    + m_context.getPackageName() + ", app signature is: " + GShareBaseUtility.getSignatureMD5(m_context) + ", WX app id is:" + strWXAppID);
        }

        if (strWXAppID == null || TextUtils.isEmpty(strWXAppID)) {
            return;
        }
        GSharePlatformConfig.setWeixin(strWXAppID);
    }

    /**
     * Follows the same rules as setWXAppID, storing the value as the QQ app ID.
     */
    public static void setQQAppID(String strQQAppID) {
        if (m_context != null) {
            GShareBaseUtility.doLogger("into setQQAppID API, current package name is:"
                    + m_context.getPackageName() + ", app signature is: " + GShareBaseUtility.getSignatureMD5(m_context) + ", Tencent QQ app id is:" + strQQAppID);
        }

        if (strQQAppID == null || TextUtils.isEmpty(strQQAppID)) {
            return;
        }
        GSharePlatformConfig.setQQ(strQQAppID);
    }

    /**
     * Follows the same rules as setWXAppID, storing the value as the Sina Weibo app key.
     */
    public static void setSinaWBAppKey(String strSinaWbAppKey) {
        if (m_context != null) {
            GShareBaseUtility.doLogger("into setSinaWBAppKey API, current package name is:"
                    + m_context.getPackageName() + ", app signature is: " + GShareBaseUtility.getSignatureMD5(m_context) + ", Sina weibo app key is:" + strSinaWbAppKey);
        }

        if (strSinaWbAppKey == null || TextUtils.isEmpty(strSinaWbAppKey)) {
            return;
        }
        GSharePlatformConfig.setSinaWB(strSinaWbAppKey);
    }

    /**
     * Returns at once if a config was already applied. Otherwise it downloads the config on a new
     * thread, so the call never blocks and app IDs arrive later. A failed or empty download, or a
     * config with no entry for this channel or package, leaves the flag false, so a later call
     * downloads again.
     */
    public static void initChannelShareEnv(final Context context, final String strCloudConfigUrl) {
        if (m_bIsChannelShareEnvInitSucceed) {
            GShareBaseUtility.doLogger("the channel share env is already initialized succeed.");
            return;
        }

        // Starts a new thread on every call. Nothing joins it, so callers cannot tell when, or
        // whether, the IDs have been set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network download runs off the caller's thread, and its result is null or
                // empty on failure.
                String strCloudConfigInfo = GShareBaseUtility.downloadTxtFile(strCloudConfigUrl);

                if (strCloudConfigInfo == null || TextUtils.isEmpty(strCloudConfigInfo)) {
                    GShareBaseUtility.doLogger("init with cloud config file failed, because the file download failed.");
                    return;
                }
                GShareBaseUtility.doLogger("the cloud config file info is:" + strCloudConfigInfo);

                // Checks the flag again under the class lock so that two overlapping downloads
                // apply only one config. The first check, outside the lock, only skips the network
                // work.
                synchronized (GShareInterface.class) {
                if (m_bIsChannelShareEnvInitSucceed) {
                    GShareBaseUtility.doLogger("the channel share env is already initialized succeed.");
                    return;
                }

                Map<String, GShareChannelInfos> mapAllChannelShareInfos = parseChannelsCloudConfig(strCloudConfigInfo);
                GShareChannelInfos curChannelShareInfos = null;
                // Lookup order is the channel ID entry first, then the entry for the app's package
                // name if the ID is empty or absent from the config, otherwise nothing. Example:
                // if channel "c1" is not in the config but the app's package is listed under
                // channel "c2", c2's IDs are applied.
                String strChannelID = GShareBaseUtility.getChannelID(context);
                if (strChannelID != null && !TextUtils.isEmpty(strChannelID)) {
                    if (mapAllChannelShareInfos.containsKey(strChannelID)) {
                        curChannelShareInfos = mapAllChannelShareInfos.get(strChannelID);
                        setPlatformAppID(curChannelShareInfos);
                    } else {
                        // Package-name fallback, the same one the else branch below uses when
                        // there is no channel ID at all.
                        String strPackageName = context.getPackageName();

                        if (strPackageName != null && !TextUtils.isEmpty(strPackageName) &&
                                m_mapPackageNameShareInfos.containsKey(strPackageName)) {
                            curChannelShareInfos = m_mapPackageNameShareInfos.get(strPackageName);
                            setPlatformAppID(curChannelShareInfos);
                            GShareBaseUtility.doLogger("current channel is not exist in the share cloud config file. " +
                                    "set platform app ID With package name");
                        } else {
                            GShareBaseUtility.doLogger("current channel is not exist in the share cloud config file.");
                        }
                    }
                } else {
                    String strPackageName = context.getPackageName();

                    if (strPackageName != null && !TextUtils.isEmpty(strPackageName) &&
                            m_mapPackageNameShareInfos.containsKey(strPackageName)) {
                        curChannelShareInfos = m_mapPackageNameShareInfos.get(strPackageName);
                        setPlatformAppID(curChannelShareInfos);
                        GShareBaseUtility.doLogger("current channel is not exist in the share cloud config file. " +
                                "set platform app ID With package name");
                    } else {
                        GShareBaseUtility.doLogger("current channel is not exist in the share cloud config file.");
                    }
                }
                // Published last, after the setters have run, and null when nothing matched.
                m_curChannelShareInfos = curChannelShareInfos;
                }
            }

            // Merges default platforms into the chosen entry, marks the environment initialised,
            // then pushes each platform's ID through the public setters by platform ID: 0 WeChat,
            // 1 QQ, 2 Sina Weibo, with other IDs ignored. Example: if the channel lists only
            // platform 0 and the defaults list 0 and 1, the default QQ entry is appended and both
            // setWXAppID and setQQAppID run.
            private void setPlatformAppID(GShareChannelInfos curChannelShareInfos) {
                if (m_defaultChannelInfos != null) {
                    for (GShareChannelSharePlatformInfo defaultPlatformInfo : m_defaultChannelInfos.m_lstSharePlatformsInfos) {
                        boolean bIsFound = false;
                        // Only the platform ID is compared. The merge mutates the channel entry in
                        // place, so the change is also visible through the package map, which
                        // holds the same object.
                        for (GShareChannelSharePlatformInfo platformInfo : curChannelShareInfos.m_lstSharePlatformsInfos) {
                            if (defaultPlatformInfo.m_nPlatformID == platformInfo.m_nPlatformID) {
                                bIsFound = true;
                            }
                        }
                        if (!bIsFound) {
                            curChannelShareInfos.m_lstSharePlatformsInfos.add(defaultPlatformInfo);
                        }
                    }
                }

                // Set before the IDs are applied, while the caller in run still holds the class
                // lock.
                m_bIsChannelShareEnvInitSucceed = true;

                for (GShareChannelSharePlatformInfo platformInfo : curChannelShareInfos.m_lstSharePlatformsInfos) {
                    switch (platformInfo.m_nPlatformID) {
                        case WEIXIN_PLATFORM_LARGE_ASSORTMENT_TYPE:
                            GShareBaseUtility.doLogger("current channel wechat app id is:" + platformInfo.m_strAppID);
                            setWXAppID(platformInfo.m_strAppID);
                            break;
                        case QQ_PLATFORM_LARGE_ASSORTMENT_TYPE:
                            GShareBaseUtility.doLogger("current channel qq app id is:" + platformInfo.m_strAppID);
                            setQQAppID(platformInfo.m_strAppID);
                            break;
                        case SINA_WB_PLATFORM_LARGE_ASSORTMENT_TYPE:
                            GShareBaseUtility.doLogger("current channel sina weibo app id is:" + platformInfo.m_strAppID);
                            setSinaWBAppKey(platformInfo.m_strAppID);
                            break;
                    }
                }
            }
        }).start();
    }

    /**
     * Parses the downloaded JSON into channel entries keyed by channel ID. As side effects,
     * default platforms are appended to m_defaultChannelInfos and each channel is registered in
     * the package map. The expected shape is a default array plus a channel array whose items
     * carry a channel ID, package name, signature and a platform array of platform ID and app ID.
     * A JSONException stops parsing and returns whatever was collected so far.
     */
    private static Map<String, GShareChannelInfos> parseChannelsCloudConfig(String strCloudConfig) {
        Map<String, GShareChannelInfos> allChannelCloudConfigInfos = new HashMap<String, GShareChannelInfos>();

        try {
            JSONObject jsonObject = new JSONObject(strCloudConfig);
            // Missing or non-array sections are skipped; isNull also treats an explicit JSON null
            // as absent.
            if (!jsonObject.isNull(DEFAULT_GSHARE_INFOS)) {
                Object defaultSharePlatformsInfo = jsonObject.get(DEFAULT_GSHARE_INFOS);
                if (defaultSharePlatformsInfo instanceof JSONArray) {
                    JSONArray defaultSharePlatformsArray = (JSONArray)defaultSharePlatformsInfo;
                    for (int nIndex = 0; nIndex < defaultSharePlatformsArray.length(); nIndex++) {
                        JSONObject defaultSharePlatformsInfoElement = defaultSharePlatformsArray.getJSONObject(nIndex);
                        GShareChannelSharePlatformInfo platformInfo = new GShareChannelSharePlatformInfo();
                        if (!defaultSharePlatformsInfoElement.isNull(PLATFORM_ID)) {
                            // A missing platform ID leaves the int at 0, which setPlatformAppID
                            // treats as WeChat.
                            platformInfo.m_nPlatformID = defaultSharePlatformsInfoElement.getInt(PLATFORM_ID);
                        }
                        if (!defaultSharePlatformsInfoElement.isNull(APP_ID)) {
                            platformInfo.m_strAppID = defaultSharePlatformsInfoElement.getString(APP_ID);
                        }

                        // Created on the first default item, so it stays null when the config has
                        // no default array, and then no merge happens.
                        if (m_defaultChannelInfos == null) {
                            m_defaultChannelInfos = new GShareChannelInfos();
                        }
                        m_defaultChannelInfos.m_lstSharePlatformsInfos.add(platformInfo);
                    }
                }
            }

            if (!jsonObject.isNull(CHANNELS_GSHARE_INFOS)) {
                Object allChannelShareCloudConfigsInfo = jsonObject.get(CHANNELS_GSHARE_INFOS);
                if (allChannelShareCloudConfigsInfo instanceof JSONArray) {
                    JSONArray allChannelShareCloudConfigsArray = (JSONArray)allChannelShareCloudConfigsInfo;
                    for (int nIndex = 0; nIndex < allChannelShareCloudConfigsArray.length(); nIndex++) {
                        GShareChannelInfos channelCloudConfigInfos = new GShareChannelInfos();
                        JSONObject channelCloudConfigInfosElement = allChannelShareCloudConfigsArray.getJSONObject(nIndex);
                        if (!channelCloudConfigInfosElement.isNull(CHANNEL_ID)) {
                            channelCloudConfigInfos.m_strChannelID = channelCloudConfigInfosElement.getString(CHANNEL_ID);
                        }
                        if (!channelCloudConfigInfosElement.isNull(PACKAGE_NAME)) {
                            channelCloudConfigInfos.m_strPackageName = channelCloudConfigInfosElement.getString(PACKAGE_NAME);
                        }
                        if (!channelCloudConfigInfosElement.isNull(SIGNATURE)) {
                            channelCloudConfigInfos.m_strSignature = channelCloudConfigInfosElement.getString(SIGNATURE);
                        }
                        if (!channelCloudConfigInfosElement.isNull(GSHARE_INFOS)) {
                            Object sharePlatformsInfo = channelCloudConfigInfosElement.get(GSHARE_INFOS);
                            if (sharePlatformsInfo instanceof JSONArray) {
                                JSONArray sharePlatformsArray = (JSONArray)sharePlatformsInfo;
                                for (int platFormIndex = 0; platFormIndex < sharePlatformsArray.length(); platFormIndex++) {
                                    JSONObject sharePlatformsInfoElement = sharePlatformsArray.getJSONObject(platFormIndex);
                                    GShareChannelSharePlatformInfo platformInfo = new GShareChannelSharePlatformInfo();
                                    if (!sharePlatformsInfoElement.isNull(PLATFORM_ID)) {
                                        platformInfo.m_nPlatformID = sharePlatformsInfoElement.getInt(PLATFORM_ID);
                                    }
                                    if (!sharePlatformsInfoElement.isNull(APP_ID)) {
                                        platformInfo.m_strAppID = sharePlatformsInfoElement.getString(APP_ID);
                                    }

                                    channelCloudConfigInfos.m_lstSharePlatformsInfos.add(platformInfo);
                                }
                            }
                        }
                        // An item without a channel ID is stored under a null key, which HashMap
                        // allows. A repeated channel ID replaces the earlier item.
                        allChannelCloudConfigInfos.put(channelCloudConfigInfos.m_strChannelID, channelCloudConfigInfos);
                        // Keeps the first item for each package name, so later channels with the
                        // same package do not override it.
                        if (!m_mapPackageNameShareInfos.containsKey(channelCloudConfigInfos.m_strPackageName)) {
                            m_mapPackageNameShareInfos.put(channelCloudConfigInfos.m_strPackageName, channelCloudConfigInfos);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allChannelCloudConfigInfos;
    }

    /**
     * Compares the APK signing certificate MD5 with the chosen channel's signature using
     * case-sensitive string equality. Returns false when there is no channel entry or when either
     * string is empty, so an empty configured signature never matches.
     */
    private static boolean isMatchSignatureMD5() {
        boolean bIsMatch = false;

        if (m_curChannelShareInfos != null) {
            String strCurSignatureMD5 = GShareBaseUtility.getSignatureMD5(m_context); //currentSignature
            GShareLogUtils.d(TAG_GSHARE_SIGNATURE, "apk-MD5:[" + strCurSignatureMD5 + "], config-MD5:[" + m_curChannelShareInfos.m_strSignature + "].");
            if (TextUtils.isEmpty(strCurSignatureMD5) || TextUtils.isEmpty(m_curChannelShareInfos.m_strSignature)) {
                return bIsMatch;
            } else {
                bIsMatch = strCurSignatureMD5.equals(m_curChannelShareInfos.m_strSignature);
            }
        }
        return bIsMatch;
    }

    /**
     * Decides whether the vendor SDK can be used for a platform. The key must be set in
     * GSharePlatformConfig, and for WeChat and QQ the SDK classes and required activities must
     * also be found at runtime. A null platform config, or any other platform type, returns false.
     */
    private static boolean isSupportedShareWithVendorSDK(final GSharePlatformType platformType) {
        boolean bIsSupportedShareWithSDK = false;
        GSharePlatformConfig.GSharePlatform sharePlatform = GSharePlatformConfig.getPlatform(platformType);
        if (sharePlatform == null) {
            return bIsSupportedShareWithSDK;
        }

        switch (platformType) {
            case WEIXIN_PLATFORM:
            case WEIXIN_CIRCLE_PLATFORM:
                String strWXAppID = ((GSharePlatformConfig.GShareWeiXinPlatform)sharePlatform).getAppID();
                if (strWXAppID == null || TextUtils.isEmpty(strWXAppID)) {
                    GShareBaseUtility.doLogger("the wechat app id is does not set.");
                } else {
                    String strIWXAPIClassName = "com.tencent.mm.opensdk.openapi.IWXAPI";
                    // Checked by class name, so the app can run without the WeChat SDK; if the
                    // class is absent, shares are routed to system sharing.
                    boolean bIsSupportedIWXAPIClass = GShareBaseUtility.isClassExist(strIWXAPIClassName);
                    GShareBaseUtility.doLogger("the " + strIWXAPIClassName + " exist status is:" + bIsSupportedIWXAPIClass);

                    // Both the API class and this callback activity must be found; if either is
                    // missing the result is false.
                    String strWXEntryActivityClassName = "com.velrizo.gshare.weixin.GShareWXCallbackActivity";
                    boolean bIsSupportedWXEntryActivity = GShareBaseUtility.isActivityExist(m_context, strWXEntryActivityClassName);
                    GShareBaseUtility.doLogger("the " + strWXEntryActivityClassName + " exist status is:" + bIsSupportedWXEntryActivity);

                    bIsSupportedShareWithSDK = bIsSupportedIWXAPIClass && bIsSupportedWXEntryActivity;
                }
                break;
            case QQ_PLATFORM:
            case QZONE_PLATFORM:
                String strQQAppID = ((GSharePlatformConfig.GShareQQPlatform)sharePlatform).getAppID();
                if (strQQAppID == null || TextUtils.isEmpty(strQQAppID)) {
                    GShareBaseUtility.doLogger("the qq app id is does not set.");
                } else {
                    String strTencentClassName = "com.tencent.tauth.Tencent";
                    boolean bIsSupportedTencentClass = GShareBaseUtility.isClassExist(strTencentClassName);
                    GShareBaseUtility.doLogger("the " + strTencentClassName + " exist status is:" + bIsSupportedTencentClass);

                    String strActivityClassName = "com.tencent.tauth.AuthActivity";
                    boolean bIsSupportedAuthActivity = GShareBaseUtility.isActivityExist(m_context, strActivityClassName);
                    GShareBaseUtility.doLogger("the " + strActivityClassName + " exist status is:" + bIsSupportedAuthActivity);

                    String strAssistActivityClassName = "com.tencent.connect.common.AssistActivity";
                    boolean bIsSupportedAssistActivity = GShareBaseUtility.isActivityExist(m_context, strAssistActivityClassName);
                    GShareBaseUtility.doLogger("the " + strAssistActivityClassName + " exist status is:" + bIsSupportedAssistActivity);

                    // All three QQ checks, one class and two activities, must pass.
                    if (bIsSupportedTencentClass && bIsSupportedAuthActivity && bIsSupportedAssistActivity) {
                        bIsSupportedShareWithSDK = true;
                    }
                }
                break;
            // For Sina Weibo, only whether the app key is non-empty decides the result.
            case SINA_WB_PLATFORM:
                String strSinaWBAppKey = ((GSharePlatformConfig.GShareSinaWBPlatform)sharePlatform).getAppKey();
                if (strSinaWBAppKey == null || TextUtils.isEmpty(strSinaWBAppKey)) {
                    GShareBaseUtility.doLogger("the sina weibo app id is does not set.");
                } else {
                    String strWbShareTransActivityClassName = "com.sina.weibo.sdk.web.WbShareTransActivity";
                    boolean bIsSupportedWbShareTransActivity = true;
                    GShareBaseUtility.doLogger("the " + strWbShareTransActivityClassName + " exist status is:" + bIsSupportedWbShareTransActivity);

                    if (bIsSupportedWbShareTransActivity) {
                        bIsSupportedShareWithSDK = true;
                    }
                }
                break;
        }

        return bIsSupportedShareWithSDK;
    }

    /**
     * Shares through the given platform's vendor SDK. SDK_CHOOSE_PLATFORM instead shows a chooser
     * on the UI thread and re-enters this method with the platform the user picks. For a concrete
     * platform it falls back to doShareWithSystemPrimal with converted media when
     * isSupportedShareWithVendorSDK fails or the configured signature does not match; otherwise it
     * logs the share and runs the platform engine.
     */
    @SuppressLint("LongLogTag")
    public void doShareWithVendorSDK(final Activity context,
                                     final GSharePlatformType platformType,
                                     final GShareBaseMedia shareMedia,
                                     final GShareListener l) {
        String threadId = String.valueOf(Thread.currentThread().getId());
        GShareLogUtils.i("into doShareWithVendorSDK, thread id:", threadId);
        // The listener wrapper is created before any branch, so errors, cancels and results all
        // pass through the same logging before reaching the caller.
        final GShareLogListener shareLogListener = new GShareLogListener(context, l);
        boolean bIsNeedToUseSystemPrimalShare = false;

        // In the chooser branch, the dialog entries depend on the media type. With a null activity
        // no dialog appears, but the share event is still logged.
        if (platformType == GSharePlatformType.SDK_CHOOSE_PLATFORM) {
            if(null != context) {
                context.runOnUiThread(new Runnable() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void run() {
                        String threadId = String.valueOf(Thread.currentThread().getId());
                        GShareLogUtils.i("doShareWithVendorSDK: runOnUiThread thread id:", threadId);

                        // Copies the lists so that per-call removals never change the shared
                        // chooser lists.
                        List<String> f_GShareDialog_texts = new ArrayList<String>(m_GShareDialog_Texts);
                        List<Integer> f_GShareDialog_imgs = new ArrayList<Integer>(m_GShareDialog_Imgs);
                        List<GSharePlatformType> tmp_GShareDialog_platformTypes = new ArrayList<GSharePlatformType>(m_GShareDialog_platformTypes);
                        // Removals traced from the five defaults: web media keep all five; image
                        // media drop QZone (four left); text drops QZone and QQ (WeChat, circle,
                        // Sina left); music drops QZone and Sina (WeChat, circle, QQ left); video
                        // with an http or https URL drops QZone, QQ and Sina (WeChat and circle
                        // left).
                        if(!(shareMedia instanceof GShareWebMedia)  && f_GShareDialog_texts.contains("QQ空间")) {
                            int position = f_GShareDialog_texts.indexOf("QQ空间");
                            f_GShareDialog_texts.remove(position);
                            f_GShareDialog_imgs.remove(position);
                            tmp_GShareDialog_platformTypes.remove(position);
                        }
                        if((shareMedia instanceof GShareTextMedia || shareMedia instanceof GShareVendorSDKVideoMedia)){
                            if(f_GShareDialog_texts.contains("QQ好友")) {
                                int position = f_GShareDialog_texts.indexOf("QQ好友");
                                f_GShareDialog_texts.remove(position);
                                f_GShareDialog_imgs.remove(position);
                                tmp_GShareDialog_platformTypes.remove(position);
                            }
                            if(shareMedia instanceof GShareVendorSDKVideoMedia &&
                                    (((GShareVendorSDKVideoMedia) shareMedia).getVideoUrl().startsWith("http://") ||
                                    ((GShareVendorSDKVideoMedia) shareMedia).getVideoUrl().startsWith("https://")) &&
                                    f_GShareDialog_texts.contains("新浪微博")){
                                int position = f_GShareDialog_texts.indexOf("新浪微博");
                                f_GShareDialog_texts.remove(position);
                                f_GShareDialog_imgs.remove(position);
                                tmp_GShareDialog_platformTypes.remove(position);
                            }
                            // A video URL that is not http or https, such as a local path,
                            // replaces the whole list with Sina Weibo alone, whatever options were
                            // set.
                            if( shareMedia instanceof GShareVendorSDKVideoMedia &&
                                    !((GShareVendorSDKVideoMedia) shareMedia).getVideoUrl().startsWith("http://") &&
                                    !((GShareVendorSDKVideoMedia) shareMedia).getVideoUrl().startsWith("https://")){
                                f_GShareDialog_texts.clear();
                                f_GShareDialog_imgs.clear();
                                tmp_GShareDialog_platformTypes.clear();
                                f_GShareDialog_texts.add("新浪微博");
                                f_GShareDialog_imgs.add(GShareBaseUtility.getResourceId(m_context,
                                        "ic_share_xl", "drawable", m_context.getPackageName()));
                                tmp_GShareDialog_platformTypes.add(GSharePlatformType.SINA_WB_PLATFORM);
                            }
                        }
                        if(shareMedia instanceof  GShareVendorSDKMusicMedia){
                            if(f_GShareDialog_texts.contains("新浪微博")) {
                                int position = f_GShareDialog_texts.indexOf("新浪微博");
                                f_GShareDialog_texts.remove(position);
                                f_GShareDialog_imgs.remove(position);
                                tmp_GShareDialog_platformTypes.remove(position);
                            }
                        }

                        // Final copy captured by the click handler. Dialog position i maps to
                        // platform i because all three lists were trimmed at the same indexes.
                        final List<GSharePlatformType> f_shareDialog_platformTypes = new ArrayList<GSharePlatformType>(tmp_GShareDialog_platformTypes);
                        GShareDialog shareDialog = new GShareDialog(context, f_GShareDialog_texts, f_GShareDialog_imgs);
                        // Cancelling the dialog reports a cancel for SDK_CHOOSE_PLATFORM, not for
                        // a concrete platform.
                        shareDialog.SetDialogCancelListener(new GShareDialog.GShareDialogCancelListener() {
                            @Override
                            public void onClickCancel() {
                                shareLogListener.onCancel(platformType);
                            }

                            // Saves only image media: the bitmap is written as a JPEG, named by
                            // the current time in milliseconds, in the app's external files
                            // directory. If that directory cannot be resolved, the exception is
                            // logged and the path stays empty.
                            @Override
                            public void saveFile() {
                                if(shareMedia instanceof GShareVendorSDKImageMedia){
                                    String picName = System.currentTimeMillis() + ".jpg";
                                    String savePath = "";
                                    try{
                                        savePath=
                                                m_context.getExternalFilesDir(null).toString()+"/" + picName;
                                    }catch(Exception ex){
                                        doLogger("get external files dir failed. Exception message is : " + ex.getMessage());
                                    }
                                    doLogger("SDK_CHOOSE_PLATFORM share, save image path is:" + savePath);
                                    GShareBitmapUtils.saveBitmapFile(((GShareVendorSDKImageMedia) shareMedia).getImage(),savePath);
                                }
                            }
                        });
                        shareDialog.setOnClickListener(new GShareDialog.OnClickListener() {
                            @Override
                            public void OnClick(View view, int position) {
                                // Recurses with a concrete platform, so the next call takes the
                                // direct share path below.
                                doShareWithVendorSDK(context, f_shareDialog_platformTypes.get(position), shareMedia, l);
                            }
                        });
                        // Safe to call from any thread, because the dialog is built and shown
                        // inside runOnUiThread.
                        shareDialog.show();
                    }
                });
            }
            // Logged as an SDK share as soon as the chooser is requested, before the user picks a
            // platform.
            GLogUtils.doShare(context, true, platformType, shareMedia);

            return;
        }

        // Null media are reported as an error through the listener, and no engine runs.
        if (shareMedia == null) {
            doLogger("share error, because the share media is null.");
            shareLogListener.onError(platformType, "分享出错,因传入的Media为空.");
            return;
        }
        if (!isSupportedShareWithVendorSDK(platformType)) {
            doLogger("current app does not support sdk share, we will use the system primal share instead.");

            bIsNeedToUseSystemPrimalShare = true;
        }

        // QQ and QZone skip the signature check. The other platforms fall back when a channel
        // entry with a non-null signature is active and isMatchSignatureMD5 is false, which
        // includes an empty configured signature.
        if (platformType != GSharePlatformType.QQ_PLATFORM && platformType != GSharePlatformType.QZONE_PLATFORM) {
            if (m_curChannelShareInfos != null && m_curChannelShareInfos.m_strSignature != null && !isMatchSignatureMD5()) {
                doLogger("current app signatureMD5 is not match, curChannelSignature is " +
                        m_curChannelShareInfos.m_strSignature + ", we will use the system primal share instead.");

                bIsNeedToUseSystemPrimalShare = true;
            }
        }



        if (bIsNeedToUseSystemPrimalShare) {
            // The media is converted because the system engine takes different media types; see
            // translateMediaFromSDKToPrimal. The raw listener is passed on because
            // doShareWithSystemPrimal wraps it again.
            doShareWithSystemPrimal(context, platformType, translateMediaFromSDKToPrimal(shareMedia), l);
        } else {
            GLogUtils.doShare(context, true, platformType, shareMedia);
            // Remembers the engine only for WeChat so that onShareCallback can reach it. Any other
            // engine clears the field, so onShareCallback ignores responses until the next WeChat
            // share.
            GShareBaseEngine shareEngine = getShareEngine(platformType);
            if (null != shareEngine) {
                if (shareEngine instanceof GShareWXEngine) {
                    setGShareEngine(shareEngine);
                } else {
                    setGShareEngine(null);
                }
                // onCreate receives the current platform config on every share, so keys changed by
                // the cloud config thread take effect on the next share.
                shareEngine.onCreate(m_context, GSharePlatformConfig.getPlatform(platformType));
                shareEngine.share(context, shareMedia, shareLogListener);
            }
        }
    }

    /**
     * Turns vendor SDK media into system share media. Web, vendor image, music and video media
     * become system image media: the thumbnail, or for image media the image itself, is saved as a
     * JPEG named by the current milliseconds in the app's external files directory, then added as
     * the only path along with the description. Text media pass through unchanged; other types
     * return null, which doShareWithSystemPrimal then reports as null media.
     */
    private static GShareBaseMedia translateMediaFromSDKToPrimal(GShareBaseMedia shareMedia) {
        if (shareMedia == null) {
            return null;
        }

        GShareBaseMedia realShareMedia = null;
        String destFileName = System.currentTimeMillis() + ".jpg";
        String destFilePath = "";
        try{
            destFilePath = m_context.getExternalFilesDir(null).toString()+"/"+destFileName;
        }catch(Exception ex){
            doLogger("get external files dir failed. Exception message is : " + ex.getMessage());
        }
        // If the directory lookup failed, the path is empty; a File for an empty path does not
        // exist, so nothing is deleted.
        File existFile = new File(destFilePath);
        if (existFile.exists()) {
            existFile.delete();
        }

        if (shareMedia instanceof GShareWebMedia) {
            realShareMedia = new GShareSystemPrimalImageMedia();
            GShareWebMedia webMedia = (GShareWebMedia)shareMedia;
            GShareBitmapUtils.saveBitmapFile(webMedia.getThumb(), destFilePath);
            ((GShareSystemPrimalImageMedia)realShareMedia).setDescription(webMedia.getDescription());
            ((GShareSystemPrimalImageMedia)realShareMedia).addMediaPath(destFilePath);
        } else if (shareMedia instanceof GShareTextMedia) {
            // Text media are returned as the same object, and no file is written even though a
            // path was prepared.
            realShareMedia = shareMedia;
        } else if (shareMedia instanceof GShareVendorSDKImageMedia) {
            realShareMedia = new GShareSystemPrimalImageMedia();
            GShareVendorSDKImageMedia imageSDKMedia = (GShareVendorSDKImageMedia)shareMedia;
            GShareBitmapUtils.saveBitmapFile(imageSDKMedia.getImage(), destFilePath);
            ((GShareSystemPrimalImageMedia)realShareMedia).setDescription(imageSDKMedia.getDescription());
            ((GShareSystemPrimalImageMedia)realShareMedia).addMediaPath(destFilePath);
        } else if (shareMedia instanceof GShareVendorSDKMusicMedia) {
            realShareMedia = new GShareSystemPrimalImageMedia();
            GShareVendorSDKMusicMedia musicSDKMedia = (GShareVendorSDKMusicMedia)shareMedia;
            GShareBitmapUtils.saveBitmapFile(musicSDKMedia.getThumb(), destFilePath);
            ((GShareSystemPrimalImageMedia)realShareMedia).setDescription(musicSDKMedia.getDescription());
            ((GShareSystemPrimalImageMedia)realShareMedia).addMediaPath(destFilePath);
        } else if (shareMedia instanceof GShareVendorSDKVideoMedia) {
            realShareMedia = new GShareSystemPrimalImageMedia();
            GShareVendorSDKVideoMedia videoSDKMedia = (GShareVendorSDKVideoMedia)shareMedia;
            GShareBitmapUtils.saveBitmapFile(videoSDKMedia.getThumb(), destFilePath);
            ((GShareSystemPrimalImageMedia)realShareMedia).setDescription(videoSDKMedia.getDescription());
            ((GShareSystemPrimalImageMedia)realShareMedia).addMediaPath(destFilePath);
        }

        return realShareMedia;
    }

    /**
     * Shares through the OS share route via GShareSystemPrimalEngine. SDK_CHOOSE_PLATFORM shows a
     * media-filtered chooser on the UI thread and re-enters this method with the picked platform.
     * Otherwise null media are reported as an error, and any other media goes to the engine with a
     * logging listener.
     */
    @SuppressLint("LongLogTag")
    public void doShareWithSystemPrimal(final Activity context,
                                        final GSharePlatformType platformType,
                                        final GShareBaseMedia shareMedia,
                                        final GShareListener l) {
        long threadId = Thread.currentThread().getId();
        final GShareLogListener shareLogListener = new GShareLogListener(context, l);
        GShareLogUtils.i("into doShareWithSystemPrimal, thread id:", String.valueOf(threadId));

        if (platformType == GSharePlatformType.SDK_CHOOSE_PLATFORM) {
            if (null != context) {
                context.runOnUiThread(new Runnable() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void run() {
                        long threadId = Thread.currentThread().getId();
                        GShareLogUtils.i("doShareWithSystemPrimal: runOnUiThread thread id:", String.valueOf(threadId));

                        List<String> f_GShareDialog_texts = new ArrayList<String>(m_GShareDialog_Texts);
                        List<Integer> f_GShareDialog_imgs = new ArrayList<Integer>(m_GShareDialog_Imgs);
                        List<GSharePlatformType> tmp_GShareDialog_platformTypes = new ArrayList<GSharePlatformType>(m_GShareDialog_platformTypes);

                        // Web media are rejected only in this chooser branch, with an error sent
                        // to the listener and no dialog shown. Any media that is not system image
                        // media loses the WeChat circle entry.
                        if (shareMedia instanceof GShareWebMedia) {
                            doLogger("系统分享失败，系统分享不支持网页分享");
                            shareLogListener.onError(platformType, "系统分享失败，系统分享不支持网页分享");
                            return;
                        } else if(!(shareMedia instanceof GShareSystemPrimalImageMedia) &&
                                f_GShareDialog_texts.contains("微信朋友圈")) {
                            int position = f_GShareDialog_texts.indexOf("微信朋友圈");
                            f_GShareDialog_texts.remove(position);
                            f_GShareDialog_imgs.remove(position);
                            tmp_GShareDialog_platformTypes.remove(position);
                        }

                        // Traced from the five defaults: system image media keep all five; text
                        // keeps WeChat, QQ, QZone and Sina; video keeps WeChat and QQ; music keeps
                        // QQ only.
                        if ((shareMedia instanceof GShareSystemPrimalVideoMedia) ||
                                (shareMedia instanceof GShareSystemPrimalMusicMedia)) {
                            if(f_GShareDialog_texts.contains("QQ空间")){
                                int position = f_GShareDialog_texts.indexOf("QQ空间");
                                f_GShareDialog_texts.remove(position);
                                f_GShareDialog_imgs.remove(position);
                                tmp_GShareDialog_platformTypes.remove(position);
                            }
                            if(f_GShareDialog_texts.contains("新浪微博")) {
                                int position = f_GShareDialog_texts.indexOf("新浪微博");
                                f_GShareDialog_texts.remove(position);
                                f_GShareDialog_imgs.remove(position);
                                tmp_GShareDialog_platformTypes.remove(position);
                            }

                            if(shareMedia instanceof GShareSystemPrimalMusicMedia &&
                                    f_GShareDialog_texts.contains("微信好友")){
                                int position = f_GShareDialog_texts.indexOf("微信好友");
                                f_GShareDialog_texts.remove(position);
                                f_GShareDialog_imgs.remove(position);
                                tmp_GShareDialog_platformTypes.remove(position);
                            }

                        }

                        final List<GSharePlatformType> f_shareDialog_platformTypes = new ArrayList<GSharePlatformType>(tmp_GShareDialog_platformTypes);
                        GShareDialog shareDialog = new GShareDialog(context, f_GShareDialog_texts, f_GShareDialog_imgs);
                        shareDialog.SetDialogCancelListener(new GShareDialog.GShareDialogCancelListener() {
                            @Override
                            public void onClickCancel() {
                                shareLogListener.onCancel(platformType);
                            }

                            // Performs the same save as in the vendor chooser and acts only on
                            // vendor SDK image media, so for system media it does nothing.
                            @Override
                            public void saveFile() {
                                if(shareMedia instanceof GShareVendorSDKImageMedia){
                                    String picName = System.currentTimeMillis() + ".jpg";
                                    String savePath = "";
                                    try{
                                        savePath=
                                                m_context.getExternalFilesDir(null).toString()+"/" + picName;
                                    }catch(Exception ex){
                                        doLogger("get external files dir failed. Exception message is : " + ex.getMessage());
                                    }
                                    doLogger("SDK_CHOOSE_PLATFORM share, save image path is:" + savePath);
                                    GShareBitmapUtils.saveBitmapFile(((GShareVendorSDKImageMedia) shareMedia).getImage(),savePath);
                                }
                            }
                        });
                        shareDialog.setOnClickListener(new GShareDialog.OnClickListener() {
                            @Override
                            public void OnClick(View view, int position) {
                                doShareWithSystemPrimal(context, f_shareDialog_platformTypes.get(position), shareMedia, l);
                            }
                        });
                        shareDialog.show();
                    }
                });
            }
            // Logged with false, marking a system share, before the user picks a platform.
            GLogUtils.doShare(context, false, platformType, shareMedia);

            return;
        }

        if (shareMedia == null) {
            doLogger("share error, because the share media is null.");
            shareLogListener.onError(platformType, "分享出错,因传入的Media为空.");
            return;
        }

        GLogUtils.doShare(context, false, platformType, shareMedia);
        // The engine is obtained with the application context, while the activity is passed
        // separately to share.
        GShareSystemPrimalEngine curShareSystemPrimalEngine = GShareSystemPrimalEngine.getInstance(m_context);
        if (curShareSystemPrimalEngine != null) {
            curShareSystemPrimalEngine.share(context, platformType, shareMedia, shareLogListener);
        }
    }

    /**
     * Called from the WeChat callback activity's onCreate; each call replaces any earlier callback
     * object with a new one.
     */
    public static void onCreateWXEntryActivity(Activity context) {
        m_wxCallback = new GShareWXCallback();
        m_wxCallback.onCreate(context);
    }

    /**
     * Reuses the callback made in onCreate, creating one if it was never made.
     */
    public static void onNewIntentWXEntryActivity(Activity context) {
        if (m_wxCallback == null) {
            m_wxCallback = new GShareWXCallback();
        }
        m_wxCallback.onNewIntent(context);
    }

    /**
     * Forwards results to every engine created so far and to the record engine; engines that were
     * never created receive nothing.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Map.Entry<GSharePlatformType, GShareBaseEngine> entry : m_mapShareEngine.entrySet()) {
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
        GRecordEngine.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请在Activity的onRequestPermissionsResult中调用此方法
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GRecordEngine.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Rebuilds the chooser lists from a bit mask, always in the order WeChat, circle, QQ, QZone,
     * Sina Weibo. Example: WEIXIN | QQ = 0x1 | 0x4 = 5 yields only the WeChat friend and QQ friend
     * entries, while 0 leaves the chooser empty. Needs m_context from getInstance, since every set
     * bit resolves an icon through it.
     */
    public static void setPlatformSupportOptions(final int platformOptions) {
        m_platformOptions = platformOptions;
        m_GShareDialog_Texts.clear();
        m_GShareDialog_Imgs.clear();
        m_GShareDialog_platformTypes.clear();

        // Each bit is tested on its own, so higher unknown bits are ignored.
        if((WEIXIN_PLATFORM_SUPPORT_OPTION & platformOptions) != 0){
            m_GShareDialog_Texts.add("微信好友");
            int Image = GShareBaseUtility.getResourceId(m_context,
                    "ic_share_wx", "drawable", m_context.getPackageName());
            m_GShareDialog_Imgs.add(Image);
            m_GShareDialog_platformTypes.add(GSharePlatformType.WEIXIN_PLATFORM);
        }

        if((WEIXIN_CIRCLE_PLATFORM_SUPPORT_OPTION & platformOptions) != 0){
            m_GShareDialog_Texts.add("微信朋友圈");
            int Image = GShareBaseUtility.getResourceId(m_context,
                    "ic_share_wx_friends", "drawable", m_context.getPackageName());
            m_GShareDialog_Imgs.add(Image);
            m_GShareDialog_platformTypes.add(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM);
        }

        if((QQ_PLATFORM_SUPPORT_OPTION & platformOptions) != 0){
            m_GShareDialog_Texts.add("QQ好友");
            int Image = GShareBaseUtility.getResourceId(m_context,
                    "ic_share_qq", "drawable", m_context.getPackageName());
            m_GShareDialog_Imgs.add(Image);
            m_GShareDialog_platformTypes.add(GSharePlatformType.QQ_PLATFORM);
        }

        if((QZONE_PLATFORM_SUPPORT_OPTION & platformOptions) != 0){
            m_GShareDialog_Texts.add("QQ空间");
            int Image = GShareBaseUtility.getResourceId(m_context,
                    "ic_share_qq_space", "drawable", m_context.getPackageName());
            m_GShareDialog_Imgs.add(Image);
            m_GShareDialog_platformTypes.add(GSharePlatformType.QZONE_PLATFORM);
        }

        if((SINA_WB_PLATFORM_SUPPORT_OPTION & platformOptions) != 0){
            m_GShareDialog_Texts.add("新浪微博");
            int Image = GShareBaseUtility.getResourceId(m_context,
                    "ic_share_xl", "drawable", m_context.getPackageName());
            m_GShareDialog_Imgs.add(Image);
            m_GShareDialog_platformTypes.add(GSharePlatformType.SINA_WB_PLATFORM);
        }
    }

    /**
     * 开始录屏
     */
    public static void startRecord(GShareRecordListener listener){
        GRecordEngine.startRecord(listener);
    }


    /**
     * 停止录屏,跳出分享框进行视频分享
     */
    public static void stopRecordAndShare(Activity context,GShareListener l){
        // Shares only when stopRecord reports success; the file path is read after stopping so
        // that it names the finished recording.
        boolean bStopRecord = GRecordEngine.stopRecord();
        doLogger("stopRecordAndShare : GRecordEngine.stopRecord() = " + bStopRecord);
        if( bStopRecord ){
            String strRecordSavePath = getRecordFilePath();
            doLogger("doShare  = strRecordSavePath = " + strRecordSavePath);
            doRecordShare(context,l,strRecordSavePath);
        }
    }

    /**
     * 停止录屏
     */
    public static void stopRecord(){
        GRecordEngine.stopRecord();
    }

    public static int getRecordStatus(){
        return GRecordEngine.getRecordStatus();
    }


    /**
     * 初始化录屏服务
     */
    public static void initRecordService(Activity context){
        GRecordEngine.initRecordService(context);
    }

    /**
     * 获取视频保存路径
     */
    public static String getRecordFilePath(){
        return GRecordEngine.getRecordFilePath();
    }

    /**
     * 录屏视频分享
     * @param strRecordSavePath 本地录屏视频路径
     */
    private static void doRecordShare(final Activity context, final GShareListener l,String strRecordSavePath) {
        // Wraps the recording in system video media and opens the system chooser through the
        // singleton. Under the video filter in doShareWithSystemPrimal, the chooser offers at most
        // WeChat friend and QQ friend.
        GShareSystemPrimalVideoMedia gShareSystemPrimalVideoMedia = new GShareSystemPrimalVideoMedia();
        gShareSystemPrimalVideoMedia.setDescription("视频分享.");
        gShareSystemPrimalVideoMedia.addMediaPath(strRecordSavePath);
        // getInstance is called with the activity, so if no instance exists yet, the activity
        // becomes m_context.
        GShareInterface.getInstance(context).doShareWithSystemPrimal(context, GSharePlatformType.SDK_CHOOSE_PLATFORM,
                gShareSystemPrimalVideoMedia, l);
    }

    /**
     * Android 7.0以上图片URI问题:Checking a URI from user-space
     */
    @TargetApi(18)
    public static void initPhotoError(){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Receives WeChat send responses and forwards them to the WeChat engine saved by the last
     * vendor share. It does nothing if that share used another platform or if no share has
     * happened yet.
     */
    public void onShareCallback(SendMessageToWX.Resp resp){
        doLogger("onShareCallback, resp:" + resp);
        if(shareEngine == null){
            return;
        }
        if(shareEngine instanceof GShareWXEngine){  //注意，只有微信分享专用，故Engine传null，而不是QQEngine,SinaEngine
            GShareLogUtils.i("Wechat sharing completed");
            ((GShareWXEngine)shareEngine).onShareCallback(resp);
        }
    }

    private static void setGShareEngine(GShareBaseEngine curGShareEngine) {
        shareEngine = curGShareEngine;
    }

    /**
     * One channel item from the cloud config. Its platform list is mutable and grows when defaults
     * are merged in.
     */
    private static class GShareChannelInfos {
        public String m_strChannelID;
        public String m_strPackageName;
        public String m_strSignature;
        public List<GShareChannelSharePlatformInfo> m_lstSharePlatformsInfos = new ArrayList<GShareChannelSharePlatformInfo>();
    }

    /**
     * One platform's ID (0 WeChat, 1 QQ, 2 Sina Weibo, as matched in setPlatformAppID) and its app
     * ID or key.
     */
    private static class GShareChannelSharePlatformInfo {
        public int m_nPlatformID;
        public String m_strAppID;
    }

    /**
     * JSON keys read by parseChannelsCloudConfig.
     */
    private static final String DEFAULT_GSHARE_INFOS = "default_gshare_infos";
    private static final String CHANNELS_GSHARE_INFOS = "channels_gshare_infos";
    private static final String CHANNEL_ID = "channel_id";
    private static final String PACKAGE_NAME = "package_name";
    private static final String SIGNATURE = "signature";
    private static final String GSHARE_INFOS = "gshare_infos";
    private static final String PLATFORM_ID = "platform_id";
    private static final String APP_ID = "app_id";

    private static final String TAG_GSHARE_SIGNATURE = "Signature";

    /**
     * Platform IDs used in the cloud config and matched in setPlatformAppID.
     */
    private static final int WEIXIN_PLATFORM_LARGE_ASSORTMENT_TYPE = 0;
    private static final int QQ_PLATFORM_LARGE_ASSORTMENT_TYPE = 1;
    private static final int SINA_WB_PLATFORM_LARGE_ASSORTMENT_TYPE = 2;

    /**
     * Logged by the constructor.
     */
    private static final String GSHARE_SDK_VERSION = "1";

}
