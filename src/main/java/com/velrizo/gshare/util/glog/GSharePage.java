/*
 * Maps the kind of shared media to the page_id and page_name of doShare events. UNKNOWN covers
 * null media and any type with no match.
 */
package com.velrizo.gshare.util.glog;

/**
 * 埋点枚举
 */
public enum GSharePage {
    TEXT("gshare_page_text", "文字"),
    PIC("gshare_page_pic", "图文"),
    AUDIO("gshare_page_audio", "音频"),
    VIDEO("gshare_page_video", "视频"),
    WEB("gshare_page_web", "网页"),
    UNKNOWN("gshare_page_unknown", "未知");

    public String id;
    public String name;

    GSharePage(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
