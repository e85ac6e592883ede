/*
 * Builds share analytics events and sends each through GLog.onEvent under the one event name in
 * GSHARE_EVENT. Static fields link the calls of one share flow. doShare creates or reuses flowId,
 * and shareResult reports with that same id and then clears flowId, lastPlatformType and
 * sceneName. sceneName and customData are set by the business layer and folded into an api_params
 * JSON string by handleApiParams. The calls are meant to run in this order: intentToShare, then
 * one or more doShare, then shareResult.
 */
package com.velrizo.gshare.util.glog;

import android.content.Context;
import android.util.Log;

import com.velrizo.gshare.GSharePlatformType;
import com.velrizo.gshare.share_media.GShareBaseMedia;
import com.velrizo.gshare.share_media.GShareSystemPrimalImageMedia;
import com.velrizo.gshare.share_media.GShareSystemPrimalMusicMedia;
import com.velrizo.gshare.share_media.GShareSystemPrimalVideoMedia;
import com.velrizo.gshare.share_media.GShareTextMedia;
import com.velrizo.gshare.share_media.GShareVendorSDKImageMedia;
import com.velrizo.gshare.share_media.GShareVendorSDKMusicMedia;
import com.velrizo.gshare.share_media.GShareVendorSDKVideoMedia;
import com.velrizo.gshare.share_media.GShareWebMedia;
import com.velrizo.gshare.util.GShareLogUtils;
import com.velrizo.gshare.util.StringUtils;
import com.greport.glog.GLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享埋点上报工具
 */
public class GLogUtils {
    private static final String TAG = "GLogUtils";

    public static String GSHARE_EVENT = "gshare_event";
    /**
     * Links the doShare and shareResult events of one flow. It is null before the first doShare
     * and after each shareResult.
     */
    private static String flowId;
    /**
     * Platform of the previous doShare, used to decide whether flowId carries over to the next
     * one.
     */
    private static GSharePlatformType lastPlatformType;
    private static String sceneName;
    /**
     * shareResult never clears this map. Its entries go into api_params of every later event until
     * clearCustomData is called.
     */
    private static Map<String, String> customData = new HashMap<>();

    /**
     * 业务层为数据分析需求设置的场景名
     *
     * @param sceneName
     */
    public static void setSceneName(String sceneName) {
        // A blank name is ignored, so this call cannot reset an earlier scene name. Only
        // shareResult clears it.
        if (StringUtils.isEmpty(sceneName)) {
            return;
        }
        GLogUtils.sceneName = sceneName;
    }

    /**
     * 业务层为数据分析需求设置的自定义数据
     *
     * @param key
     * @param value
     */
    public static void setCustomDataValue(String key, String value) {
        // Pairs with a blank key or value are dropped. Repeating a key overwrites its earlier
        // value.
        if (null != customData && !StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
            customData.put(key, value);
        }
    }

    public static void clearCustomData() {
        customData.clear();
    }

    /***********************************埋点 *****************************************************/

    /**
     * （1-2）调起分享面板
     */
    public static void intentToShare(Context context) {
        if (context == null) {
            Log.e(TAG, "intentToShare context is null!");
            return;
        }
        HashMap map = new HashMap<String, Object>();
        // This event has no flow_id or active_id. The map always carries api_params with the
        // intent_to_share flag.
        handleApiParams(map, true);
        GLog.onEvent(context, GSHARE_EVENT, map);
    }

    /**
     * （1-3）调起分享控件
     */
    public static void doShare(Context context, boolean isShareSDK, GSharePlatformType platformType, GShareBaseMedia shareMedia) {
        GShareLogUtils.i(TAG, "doShare (isShareSDK:" + isShareSDK + "  platformType:" + platformType + "  shareMedia:" + (shareMedia == null ? null : shareMedia.getMediaName()) + ")");
        if (context == null) {
            Log.e(TAG, "doShare context is null!");
            return;
        }
        // keep the flow id when the previous step was the platform chooser panel
        if (flowId == null) {
            flowId = StringUtils.createFlowId(32);
        } else {
            // Shown as a trace: a panel doShare followed by a WeChat doShare share one id. Two
            // WeChat doShare calls in a row get two different 32-character ids.
            if (lastPlatformType != GSharePlatformType.SDK_CHOOSE_PLATFORM) {
                flowId = StringUtils.createFlowId(32);
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("flow_id", (flowId == null ? "" : flowId));
        map.put("active_id", (isShareSDK ? GShareActive.SHARE_SDK : GShareActive.SHARE_SYS).id);
        // The page is chosen by the media's class. Null media fails every instanceof test and
        // lands in UNKNOWN, as does any other media type.
        if (shareMedia instanceof GShareWebMedia) {
            map.put("page_id", GSharePage.WEB.id);
            map.put("page_name", GSharePage.WEB.name);
        } else if (shareMedia instanceof GShareTextMedia) {
            map.put("page_id", GSharePage.TEXT.id);
            map.put("page_name", GSharePage.TEXT.name);
        } else if (shareMedia instanceof GShareVendorSDKImageMedia || shareMedia instanceof GShareSystemPrimalImageMedia) {
            map.put("page_id", GSharePage.PIC.id);
            map.put("page_name", GSharePage.PIC.name);
        } else if (shareMedia instanceof GShareVendorSDKMusicMedia || shareMedia instanceof GShareSystemPrimalMusicMedia) {
            map.put("page_id", GSharePage.AUDIO.id);
            map.put("page_name", GSharePage.AUDIO.name);
        } else if (shareMedia instanceof GShareVendorSDKVideoMedia || shareMedia instanceof GShareSystemPrimalVideoMedia) {
            map.put("page_id", GSharePage.VIDEO.id);
            map.put("page_name", GSharePage.VIDEO.name);
        } else {
            map.put("page_id", GSharePage.UNKNOWN.id);
            map.put("page_name", GSharePage.UNKNOWN.name);
        }
        // Platforms not listed here leave button_id and button_name out of the map entirely.
        if (platformType == GSharePlatformType.WEIXIN_PLATFORM) {
            map.put("button_id", GShareButton.WECHAT.id);
            map.put("button_name", GShareButton.WECHAT.name);
        } else if (platformType == GSharePlatformType.WEIXIN_CIRCLE_PLATFORM) {
            map.put("button_id", GShareButton.WECHAT_CIRCLE.id);
            map.put("button_name", GShareButton.WECHAT_CIRCLE.name);
        } else if (platformType == GSharePlatformType.QQ_PLATFORM) {
            map.put("button_id", GShareButton.QQ.id);
            map.put("button_name", GShareButton.QQ.name);
        } else if (platformType == GSharePlatformType.QZONE_PLATFORM) {
            map.put("button_id", GShareButton.QZONE.id);
            map.put("button_name", GShareButton.QZONE.name);
        } else if (platformType == GSharePlatformType.SINA_WB_PLATFORM) {
            map.put("button_id", GShareButton.SINA.id);
            map.put("button_name", GShareButton.SINA.name);
        } else if (platformType == GSharePlatformType.SDK_CHOOSE_PLATFORM) {
            map.put("button_id", GShareButton.PANEL.id);
            map.put("button_name", GShareButton.PANEL.name);
        }
        // Adds api_params only when a scene name or custom data is present.
        handleApiParams(map, false);
        GShareLogUtils.i(TAG, "doShare " + StringUtils.mapToString(map));
        // Stored after the map is built, so the next doShare compares against this call's
        // platform.
        lastPlatformType = platformType;
        GLog.onEvent(context, GSHARE_EVENT, map);
    }

    /**
     * （2-1）分享回调结果
     */
    public static void shareResult(Context context, GShareResult shareResult, String errorMsg) {
        // shareResult must be non-null, because its code is read here before any check.
        GShareLogUtils.i(TAG, "shareResult(result:" + shareResult.code + "  msg:" + errorMsg + ")");
        if (context == null) {
            Log.e(TAG, "shareResult context is null!");
            return;
        }
        Map map = new HashMap<String, Object>();
        map.put("active_id", GShareActive.SHARE_RESULT.id);
        // The code comes from GShareResult: 0, -1 or -2.
        map.put("api_return_code", shareResult.code);
        map.put("api_return_msg", errorMsg == null ? "" : errorMsg);
        map.put("flow_id", (flowId == null ? "" : flowId));
        GShareLogUtils.i(TAG, "shareResult " + StringUtils.mapToString(map));
        GLog.onEvent(context, GSHARE_EVENT, map);
        // Cleared only after the event is sent, so the next doShare starts a new flow. customData
        // is left as it is.
        flowId = null;
        lastPlatformType = null;
        sceneName = null;
    }

    private static void handleApiParams(Map<String, Object> map, boolean intentToShareFlag) {
        // Without the intent flag and with nothing set, the map gets no api_params key.
        // intentToShare always gets one.
        if (!intentToShareFlag && StringUtils.isEmpty(sceneName) && customData.isEmpty()) {
            return;
        }
        // Works on a copy so scene_name and intent_to_share never enter the shared customData map.
        // These two keys override custom entries of the same name.
        Map<String, String> params = new HashMap<>(customData);
        if (!StringUtils.isEmpty(sceneName)) {
            params.put("scene_name", sceneName);
        }
        if (intentToShareFlag) {
            params.put("intent_to_share", "1");
        }
        String api_params = getJsonParams(params, "{}");
        // The JSON text is capped at 500 characters by plain prefix truncation.
        String api_params_tmp = StringUtils.getSubString(api_params, 500);
        map.put("api_params", api_params_tmp);
    }

    /**
     * Parses baseParams ("{}" from handleApiParams) and puts each pair into it. If a JSONException
     * occurs, the result stays "".
     */
    private static String getJsonParams(Map<String, String> params, String baseParams) {
        String param = "";
        try {
            JSONObject json = new JSONObject(baseParams);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            param = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
}
