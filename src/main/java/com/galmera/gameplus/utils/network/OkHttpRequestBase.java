package com.galmera.gameplus.utils.network;

/** A request the executors start: doRequest sends it and arranges its answer. */
public interface OkHttpRequestBase {
    void doRequest();
}
