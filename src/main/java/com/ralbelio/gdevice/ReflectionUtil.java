package com.ralbelio.gdevice;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * 反射读取（含隐藏的）字段值。
 */
public class ReflectionUtil {
    /**
     * Reads fieldName of target as declared in className. types, when given, lists the field types
     * accepted. Returns null when the class or field is missing, of another type, or unreadable.
     */
    public static Object getFiledObj(Object target, String className, String fieldName, Class[] types) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            if (types != null && types.length > 0 && !Arrays.asList(types).contains(field.getType())) {
                return null;
            }
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            Log.i("GBase-Device", "getFiledObj " + className + "." + fieldName + ": " + e);
            return null;
        }
    }
}
