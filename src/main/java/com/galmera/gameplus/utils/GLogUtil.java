package com.galmera.gameplus.utils;

import android.content.Context;

import com.brarizo.eventcollection.EventLog;
import com.galmera.gameplus.config.Config;
import com.greport.glog.GLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Reports an SDK event (an API call, a callback, a lifecycle step) to the event service. */
public class GLogUtil {

    public static void gLogPost(Context context, String type, String name) {
        gLogPost(context, type, name, "{}", true);
    }

    public static void gLogPost(Context context, String type, String name, String jsonParams) {
        gLogPost(context, type, name, jsonParams, true);
    }

    /** agreed: whether the user has accepted the privacy agreement, as GLog.onEvent takes it. */
    public static void gLogPost(Context context, String type, String name, String jsonParams, boolean agreed) {
        if (context == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>(EventLog.getGLogGlobalParams());
        map.put("request_id", Config.FLOW_ID);
        map.put("active_id", name);
        map.put("api_params", StringUtils.getSubString(jsonParams, 500));
        GLog.onEvent(context, type, map, agreed);
    }

    /** baseJson with the entries of map added (map may be null); baseJson itself when it is no JSON object. */
    public static String getJsonParams(Map<String, String> map, String baseJson) {
        try {
            JSONObject json = new JSONObject(baseJson);
            if (map != null) {
                for (Map.Entry<String, String> e : map.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            return json.toString();
        } catch (Exception e) {
            return baseJson;
        }
    }
}
