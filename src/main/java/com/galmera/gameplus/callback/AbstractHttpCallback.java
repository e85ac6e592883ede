package com.galmera.gameplus.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Typed answer of an HTTP call. The reply's data is parsed into the type argument that the
 * (anonymous) subclass gives, found on the nearest parameterized superclass.
 */
public abstract class AbstractHttpCallback<T> {

    public abstract void callback(int code, String message, T data);

    public Type getGenericType() {
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
