/*
 * Carries a web page link, a title, a description and a thumbnail bitmap for sharing, under the
 * media name set in the constructor. Each field is stored exactly as passed, with no check on the
 * link or the bitmap.
 */
package com.velrizo.gshare.share_media;

import android.graphics.Bitmap;

/**
 * 6、第三方分享网页媒体
 * 
 */
public class GShareWebMedia extends GShareBaseMedia {

    /**
     * 网页页面链接地址
     */
    private String m_strWebPageUrl;
    /**
     * 标题
     */
    private String m_strTitle;
    /**
     * 描述
     */
    private String m_strDescription;
    /**
     * 要分享图片的缩略图bitmap
     */
    private Bitmap m_bmpThumb;

    /**
     * Only the media name is set here. Every other field stays null until its setter runs.
     */
    public GShareWebMedia() {
        setMediaName("网页");
    }

    /**
     * 获取网页页面链接地址
     * 
     * @return
     */
    public String getWebPageUrl() {
        // Returns the string as given to setWebPageUrl, or null if it was never set.
        return m_strWebPageUrl;
    }

    /**
     * 设置网页页面链接地址
     * 
     * @param webPageUrl
     */
    public void setWebPageUrl(String webPageUrl) {
        m_strWebPageUrl = webPageUrl;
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
