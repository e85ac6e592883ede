package com.brarizo.eventcollection;

import android.content.Context;

import com.greport.glog.GLog;

import java.util.Map;
import java.util.UUID;

/**
 * Static reporting facade with no instances. flowId holds whatever resetFlowId last generated.
 */
public class EvReport {
    private static String flowId;

    private EvReport() {

    }

    /**
     * 重置flowId
     */
    public static void resetFlowId() {
        // Each call replaces flowId with a new random UUID string.
        flowId = UUID.randomUUID().toString();
    }


    /**
     * 统计自定义事件
     *
     * @param context
     * @param eventId
     */
    public static void onEvent(Context context, String eventId) {
        // Delegates to the three-argument overload with null attributes.
        onEvent(context, eventId, null);
    }

    /**
     * 统计自定义事件
     *
     * @param context
     * @param eventId
     * @param attributes
     */
    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    /**
     * 统计自定义事件开始
     *
     * @param context
     * @param eventId
     */
    public static void onEventStart(Context context, String eventId) {
        // Delegates to the three-argument overload with null attributes.
        onEventStart(context, eventId, null);
    }

    /**
     * 统计自定义事件开始
     *
     * @param context
     * @param eventId
     */
    public static void onEventStart(Context context, String eventId, Map<String, String> attributes) {
    }

    /**
     * 统计自定义事件结束
     *
     * @param context
     * @param eventId
     */
    public static void onEventEnd(Context context, String eventId) {
        // Goes straight to GLog with null attributes.
        GLog.onKVEventEnd(context, eventId, null);
    }

    /**
     * 进入页面
     *
     * @param pageName
     */
    public static void onPageStart(String pageName) {
        // Null or empty page names are dropped here and never reach GLog.
        if (pageName == null || pageName.length() == 0) {
            return;
        }
        GLog.onPageStart(pageName);
    }

    /**
     * 退出页面
     *
     * @param pageName
     */
    public static void onPageEnd(String pageName) {
    }
}
