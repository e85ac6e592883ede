/*
 * Static registry holding one config object per share target, filled once in the static
 * initializer with a display name and the related app's name. WeChat friend and Moments use the
 * WeChat class, QQ friend and QZone the QQ class, and Weibo its own class; setWeixin and setQQ
 * write the same id into both entries of their pair. SDK_CHOOSE_PLATFORM gets no entry, so
 * getPlatform returns null for it. Credentials stay null until a setter runs.
 */
package com.velrizo.gshare;

import java.util.HashMap;
import java.util.Map;

public class GSharePlatformConfig {

    /**
     * Keyed by enum; the static initializer fixes which types are present, and the setters' casts
     * depend on that mapping.
     */
    private static Map<GSharePlatformType, GSharePlatform> sm_mapShareConfigs = new HashMap<>();

    static {

        // Second argument is the display name of the target, third the name of the related app.
        sm_mapShareConfigs.put(GSharePlatformType.WEIXIN_PLATFORM, new GShareWeiXinPlatform(GSharePlatformType.WEIXIN_PLATFORM,
                "微信好友", "微信"));
        sm_mapShareConfigs.put(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, new GShareWeiXinPlatform(
                GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, "微信朋友圈", "微信"));
        sm_mapShareConfigs.put(GSharePlatformType.QQ_PLATFORM, new GShareQQPlatform(GSharePlatformType.QQ_PLATFORM,
                "QQ好友", "腾讯QQ"));
        sm_mapShareConfigs.put(
                GSharePlatformType.QZONE_PLATFORM, new GShareQQPlatform(GSharePlatformType.QZONE_PLATFORM, "QQ空间",
                        "QQ空间"));
        sm_mapShareConfigs.put(GSharePlatformType.SINA_WB_PLATFORM, new GShareSinaWBPlatform(GSharePlatformType.SINA_WB_PLATFORM, "新浪微博", "新浪微博"));

    }


    public static class GShareWeiXinPlatform extends GSharePlatform {
        /**
         * Null until setWeixin fills it.
         */
        private String m_strAppID = null;

        public GShareWeiXinPlatform(GSharePlatformType platformType, String strPlatformName, String strRelatedAppName) {
            super(platformType, strPlatformName, strRelatedAppName);
        }

        public void setAppID(String strAppID) {
            m_strAppID = strAppID;
        }

        public String getAppID() {
            return m_strAppID;
        }
    }


    public static class GShareQQPlatform extends GSharePlatform {
        private String m_strAppID = null;

        public GShareQQPlatform(GSharePlatformType platformType, String strPlatformName, String strRelatedAppName) {
            super(platformType, strPlatformName, strRelatedAppName);
        }

        public void setAppID(String strAppID) {
            m_strAppID = strAppID;
        }

        public String getAppID() {
            return m_strAppID;
        }
    }

    public static class GShareSinaWBPlatform extends GSharePlatform {
        /**
         * Weibo uses an app key rather than an app id; null until setSinaWB.
         */
        private String m_strAppKey = null;

        public GShareSinaWBPlatform(GSharePlatformType platformType, String strPlatformName, String strRelatedAppName) {
            super(platformType, strPlatformName, strRelatedAppName);
        }

        public void setAppKey(String strAppKey) {
            m_strAppKey = strAppKey;
        }

        public String getAppKey() {
            return m_strAppKey;
        }
    }


    /**
     * Both WeChat entries share one app id, so friend and Moments shares use the same value; the
     * casts hold because the initializer put WeChat objects under these keys.
     */
    public static void setWeixin(String strAppID) {
        ((GShareWeiXinPlatform) sm_mapShareConfigs.get(GSharePlatformType.WEIXIN_PLATFORM)).setAppID(strAppID);
        ((GShareWeiXinPlatform) sm_mapShareConfigs.get(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM)).setAppID(strAppID);
    }

    /**
     * Same pairing for QQ friend and QZone.
     */
    public static void setQQ(String strAppID) {
        ((GShareQQPlatform) sm_mapShareConfigs.get(GSharePlatformType.QQ_PLATFORM)).setAppID(strAppID);
        ((GShareQQPlatform) sm_mapShareConfigs.get(GSharePlatformType.QZONE_PLATFORM)).setAppID(strAppID);
    }

    public static void setSinaWB(String strAppKey) {
        ((GShareSinaWBPlatform) sm_mapShareConfigs.get(GSharePlatformType.SINA_WB_PLATFORM)).setAppKey(strAppKey);
    }

    public static class GSharePlatform {
        /**
         * The type is final and the names have no setters, so each config keeps the values given
         * at construction.
         */
        private final GSharePlatformType m_platformType;

        //平台名称
        private String m_strPlatformName = null;
        //相关App名称
        private String m_strRelatedAppName = null;

        public GSharePlatform(GSharePlatformType platformType, String strPlatformName, String strRelatedAppName) {

            m_platformType = platformType;
            m_strPlatformName = strPlatformName;
            m_strRelatedAppName = strRelatedAppName;

        }

        public GSharePlatformType getPlatformType() {
            return m_platformType;
        }

        public String getPlatformName() {
            return m_strPlatformName;
        }


        public String getRelatedAppName() {
            return m_strRelatedAppName;
        }


    }

    /**
     * Returns the base type; callers cast to the matching subclass to read credentials, and get
     * null for SDK_CHOOSE_PLATFORM.
     */
    public static GSharePlatform getPlatform(GSharePlatformType platformType) {
        return sm_mapShareConfigs.get(platformType);
    }
}
