package com.galmera.gameplus.utils.network;

/** Request control as GHomeHttp offers it to callers. */
public class Http {

    public static void cancel(Object tag) {
        OkHttpClientInstance.cancelByTag(tag);
    }

    public static void setTimeout(int connectTimeOut, int readTimeOut) {
        OkHttpClientInstance.setTimeout(connectTimeOut, readTimeOut);
    }
}
