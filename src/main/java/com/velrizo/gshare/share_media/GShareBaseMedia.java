package com.velrizo.gshare.share_media;

/**
 * <p>
 * 分享媒体类的基类
 * </p>
 *
 */
public class GShareBaseMedia {

    /**
     * 媒体名称
     */
    private String m_strMediaName;

    /**
     * 获取媒体名称
     * 
     * @return
     */
    public String getMediaName() {
        // Stays null until set; every shown subclass sets it in its constructor.
        return m_strMediaName;
    }

    /**
     * 设置媒体名称
     * 
     * @param strMediaName
     */
    public void setMediaName(String strMediaName) {
        m_strMediaName = strMediaName;
    }

}
