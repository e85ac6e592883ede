/*
 * Builds attribute maps for page, click and custom events and hands them to EvReport.onEvent,
 * adding two static maps of global parameters to every event. init must run first, because every
 * method passes the stored context along. That context and both maps are shared by all callers for
 * the life of the process.
 */
package com.brarizo.eventcollection;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EventLog {
    private static Context mContext;
    /**
     * Plain string globals that onEvent merges into every event. A removed key stays in the map
     * with an empty value.
     */
    private static Map<String, String> globaldata = new HashMap<>();
    /**
     * A raw map, so area_id and group_id can hold Integer values. onEvent merges it last, so its
     * keys win over the other two sources.
     */
    private static Map gloabalGLogData = new HashMap<>();

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * 页面进入时调用
     *
     * @param pageName
     */
    public static void onPageIn(String pageName) {
        // Null or empty names report nothing. onPageOut has no such check.
        if (pageName == null || pageName.equals("")) {
            return;
        }
        Map<String, String> attrbiutes = new HashMap<>(3);
        attrbiutes.put("action", "show");
        attrbiutes.put("active_id", "show");
        attrbiutes.put("page_id", pageName);
        attrbiutes.put("page_name", pageName);
        // The page name serves as the event id and as the page_id and page_name values.
        onEvent(mContext, pageName, attrbiutes);
    }

    /**
     * 页面出去时调用
     */
    public static void onPageOut(String pageName) {
        Map<String, String> attrbiutes = new HashMap<>(1);
        attrbiutes.put("action", "close");
        onEvent(mContext, pageName, attrbiutes);
    }

    /**
     * 普通点击事件
     *
     * @param viewId
     * @param viewName
     */
    public static void onClick(String viewId, String viewName) {
        Map<String, String> attrbiutes = new HashMap<>(1);
        attrbiutes.put("button_id", viewId);
        attrbiutes.put("button_name", viewName);
        // onLongClick sends the same event id and the same keys, so the two are reported
        // identically.
        onEvent(mContext, "TouchEvent", attrbiutes);
    }

    public static void onLongClick(String viewId, String viewName) {
        Map<String, String> attrbiutes = new HashMap<>(1);
        attrbiutes.put("button_id", viewId);
        attrbiutes.put("button_name", viewName);
        onEvent(mContext, "TouchEvent", attrbiutes);
    }

    public static void setGlobalParams(String key, String value) {
        globaldata.put(key, value);
    }

    public static void removeGlobalParams(String key) {
        // Stores an empty value instead of removing the key, so later events still carry it.
        globaldata.put(key, "");
    }

    public static void setGLogGlobalParams(String key, String value) {
        // A null key throws NullPointerException here. For area_id and group_id the value becomes
        // an int: "12" gives 12, and null, "" or "abc" give 0.
        if (key.equals("area_id") || key.equals("group_id")) {
            if (value == null || value.equals("")) {
                gloabalGLogData.put(key, 0);
            } else {
                try {
                    gloabalGLogData.put(key, Integer.parseInt(value));
                } catch (Exception e) {
                    gloabalGLogData.put(key, 0);
                }
            }
        } else {
            gloabalGLogData.put(key, value);
        }
    }

    public static Map getGLogGlobalParams() {
        // Returns the live map, so a caller's changes show up in every later event.
        return gloabalGLogData;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        // The merge order sets precedence: event attributes first, then globaldata, then the GLog
        // globals. A global key therefore overwrites an event attribute of the same name. The
        // caller's map is copied, not modified.
        Map<String, String> attrbiutes = new HashMap<>();
        if (attributes != null) {
            attrbiutes.putAll(attributes);
        }

        attrbiutes.putAll(globaldata);
        if (gloabalGLogData != null) {
            attrbiutes.putAll(gloabalGLogData);
        }
        EvReport.onEvent(context, eventId, attrbiutes);
    }

}
