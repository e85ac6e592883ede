package com.velrizo.gshare.share_media;

/**
 * <p>
 * 2.1、系统原生图片分享媒体
 * </p>
 *
 * <p/>
 * <p>
 * 2.1.1、使用本地图片路径，具体使用见绑定方法{@link GShareSystemPrimalMedia#addMediaPath(String)}
 * </p>
 */
public class GShareSystemPrimalImageMedia extends GShareSystemPrimalMedia {

    /**
     * 初始化#GShareSystemPrimalImageMedia#
     */
    public GShareSystemPrimalImageMedia() {
        // Wildcard image MIME type. Local image paths are added afterwards through addMediaPath.
        super("image/*");
        setMediaName("图片");
    }

}
