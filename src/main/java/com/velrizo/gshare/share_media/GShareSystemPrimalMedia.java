/*
 * Holds a MIME-style type fixed at construction, an optional description and an ordered list of
 * local file paths that callers add one at a time. Subclasses pass their own type to the
 * constructor.
 */
package com.velrizo.gshare.share_media;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 系统原生分享媒体，描述
 * </p>
 *
 */
public class GShareSystemPrimalMedia extends GShareBaseMedia {

    /**
     * 媒体类型
     */
    private String m_strMediaType;

    /**
     * 描述
     */
    private String m_strDescription;

    /**
     * 媒体本地路径
     */
    private List<String> m_listMediaPath;

    /**
     * 构造函数
     *
     * @param type MediaType
     */
    public GShareSystemPrimalMedia(String type) {
        // The list starts empty rather than null, so addMediaPath and getMediaPaths work right
        // after construction. The description stays null until it is set.
        m_listMediaPath = new ArrayList<String>();
        m_strMediaType = null;
        m_strDescription = null;
        m_strMediaType = type;
    }

    /**
     * 获取媒体类型
     *
     * @return
     */
    public String getMediaType() {
        return m_strMediaType;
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
     * 添加媒体本地路径
     *
     * @param strMediaPath
     */
    public void addMediaPath(String strMediaPath) {
        m_listMediaPath.add(strMediaPath);
    }

    /**
     * 获取媒体本地路径列表
     *
     * @return
     */
    public List<String> getMediaPaths() {
        // Returns the internal list itself, so any change a caller makes to it changes this
        // media's paths.
        return m_listMediaPath;
    }

    /**
     * 清除媒体本地路径，外部慎用
     */
    public void clearMediaPath() {
        m_listMediaPath.clear();
    }
}
