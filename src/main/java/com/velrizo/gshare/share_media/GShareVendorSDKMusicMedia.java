/*
 * Carries an audio link, a title, a description and a thumbnail bitmap for sharing, under the
 * media name set in the constructor. Each field is stored exactly as passed, with no check on the
 * link or the bitmap.
 */
package com.velrizo.gshare.share_media;

import android.graphics.Bitmap;

/**
 * 8、第三方分享音频媒体
 */
public class GShareVendorSDKMusicMedia extends GShareBaseMedia {

    /**
     * 音频链接地址
     */
    private String m_strMusicUrl;
    /**
     * 标题
     */
    private String m_strTitle;
    /**
     * 描述
     */
    private String m_strDescription;
    /**
     * 要分享音频的缩略图bitmap
     */
    private Bitmap m_bmpThumb;

    /**
     * Only the media name is set here. Every other field stays null until its setter runs.
     */
    public GShareVendorSDKMusicMedia() {
        setMediaName("音频");
    }

    /**
     * 获取音频链接地址
     *
     * @return
     */
    public String getMusicUrl() {
        // Returns the string as given to setMusicUrl, or null if it was never set.
        return m_strMusicUrl;
    }

    /**
     * 设置音频链接地址
     *
     * @param musicUrl
     */
    public void setMusicUrl(String musicUrl) {
        m_strMusicUrl = musicUrl;
    }

    /**
     * 获取标题
     *
     * @return
     */
    public String getTitle() {
        return m_strTitle;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        m_strTitle = title;
    }

    /**
     * 获取描述
     *
     * @return
     */
    public String getDescription() {
        return m_strDescription;
    }

    /**
     * 设置描述
     *
     * @param description
     */
    public void setDescription(String description) {
        m_strDescription = description;
    }

    /**
     * 获取缩略图
     *
     * @return
     */
    public Bitmap getThumb() {
        return m_bmpThumb;
    }

    /**
     * 设置缩略图
     *
     * @param bmpThumb
     */
    public void setThumb(Bitmap bmpThumb) {
        m_bmpThumb = bmpThumb;
    }


}
