package com.galmera.gameplus.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtils {

    /**
     * The top-level keys of a JSON object, each value as text (a nested object or array as its
     * JSON text); keys with a null value are left out. Null when json is no JSON object.
     */
    public static Map<String, String> bindDataToModel(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!object.isNull(key)) {
                    map.put(key, String.valueOf(object.get(key)));
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /** The value of key in a JSON object as text; "" when absent or json is no object. */
    public static String getValue(String json, String key) {
        Map<String, String> map = bindDataToModel(json);
        String value = map == null ? null : map.get(key);
        return value == null ? "" : value;
    }
}
