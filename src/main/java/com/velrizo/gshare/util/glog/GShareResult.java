/*
 * Outcomes reported by shareResult, whose code is sent as api_return_code.
 */
package com.velrizo.gshare.util.glog;

/**
 * 分享结果
 */
public enum GShareResult{
    SUCCESS(0),
    FAILED(-1),
    CANCEL(-2);
    public int code;
    GShareResult(int code) {
        this.code = code;
    }
}
