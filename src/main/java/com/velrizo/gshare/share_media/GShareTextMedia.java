package com.velrizo.gshare.share_media;

/**
 * <p>
 * 1、文字分享媒体
 * </p>
 *
 */
public class GShareTextMedia extends GShareBaseMedia {

    /**
     * 要分享的文字内容
     */
    private String m_strText;

    /**
     * 构造函数
     */
    public GShareTextMedia() {
        // Only the media name is set here; the text stays null until setText is called.
        setMediaName("文字");
    }

    /**
     * 获取要分享的文字内容
     *
     * @return 文字内容
     */
    public String getText() {
        return m_strText;
    }

    /**
     * 设置要分享的文字内容
     *
     * @param paramString 文字内容
     */
    public void setText(String paramString) {
        m_strText = paramString;
    }
}
