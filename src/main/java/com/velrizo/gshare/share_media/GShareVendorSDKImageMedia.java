/*
 * Carries an image bitmap with a title and description for sharing, under the media name set in
 * the constructor. It only stores what the setters pass in and checks nothing.
 */
package com.velrizo.gshare.share_media;

import android.graphics.Bitmap;

/**
 * 9、第三方分享图片媒体
 */
public class GShareVendorSDKImageMedia extends GShareBaseMedia {

    /**
     * 标题
     */
    private String m_strTitle;
    /**
     * 描述
     */
    private String m_strDescription;

    /**
     * 要分享的图片
     */
    private Bitmap m_bmpImage;

    /**
     * Only the media name is set here. Title, description and image stay null until their setters
     * are called, and their getters return null before then.
     */
    public GShareVendorSDKImageMedia() {
        setMediaName("图片");
    }

    /**
     * 获取要分享的图片
     *
     * @return
     */
    public Bitmap getImage() {
        return m_bmpImage;
    }

    /**
     * 设置要分享的图片
     *
     * @param paramBitmap Bitmap
     */
    public void setImage(Bitmap paramBitmap) {
        m_bmpImage = paramBitmap;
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
}
