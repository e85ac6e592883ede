/*
 * Holds the sandbox switch and builds the "apiStatic" timing event that the request classes send
 * after HTTP calls. reportTimeCostNew merges the global event parameters with the request details,
 * fields cut to 500 characters and the elapsed time, then hands the map to GLog.onEvent.
 */
package com.galmera.gameplus.utils.network;

import android.content.Context;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.config.Sandbox;
import com.galmera.gameplus.utils.StringUtils;
import com.greport.glog.GLog;
import com.greport.glog.util.NetworkChecker;
import com.brarizo.eventcollection.EventLog;

import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    private static boolean isSandbox = false;

    /**
     * Sets both this class's flag and Sandbox.used, so the two stay in step when changed through
     * here.
     */
    public static void setSandbox(boolean isSandbox){
        HttpUtil.isSandbox = isSandbox;
        Sandbox.used = isSandbox;

    }

    public static void reportTimeCostNew(Context ctx, String url, String postParams, String result, String code, String msg, long beginTime, String status, int reusltCode) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.putAll(EventLog.getGLogGlobalParams());
        map.put("request_id", Config.FLOW_ID);
        map.put("api_point", 2);
        map.put("api_url", url);
        map.put("api_params", StringUtils.getSubString(postParams, 500));
        map.put("api_return", StringUtils.getSubString(result, 500));
        // An empty code becomes -1; the transport-failure reports pass "" and so record -1, while
        // "1005" records 1005.
        map.put("api_return_code", StringUtils.isEmpty(code) ? -1 : StringUtils.str2Int(code, 0));
        map.put("api_return_msg", "httpResponseCode:" + status + ":" + msg);
        // Milliseconds since beginTime: a begin of 1000 and a current time of 1350 give 350.
        map.put("api_consuming", System.currentTimeMillis() - beginTime);
        map.put("net_type", NetworkChecker.getNetTypeName(ctx));
        // The last argument is false only for URLs containing Config.DOMAIN_AGREEMENT; a null url
        // yields true.
        GLog.onEvent(ctx, "apiStatic", map, !(url != null && url.contains(Config.DOMAIN_AGREEMENT)));
    }
}
