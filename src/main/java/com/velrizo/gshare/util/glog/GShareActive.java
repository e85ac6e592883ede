/*
 * Values sent as active_id: one for each share route (SDK or system) and one for the result
 * report.
 */
package com.velrizo.gshare.util.glog;

/**
 * 埋点枚举
 */
public enum GShareActive {
    SHARE_SDK("gshare_active_share_sdk"),
    SHARE_SYS("gshare_active_share_sys"),
    SHARE_RESULT("gshare_active_result");

    public String id;

    GShareActive(String id) {
        this.id = id;
    }
}
