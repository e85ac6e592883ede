package com.velrizo.gshare.share_media;

/**
 * <p>
 * 2.3、系统原生视频分享媒体
 * </p>
 * <p/>
 * <p>
 * 2.3.1、使用本地视频路径，具体使用见绑定方法{@link GShareSystemPrimalMedia#addMediaPath(String)}
 * </p>
 */
public class GShareSystemPrimalVideoMedia extends GShareSystemPrimalMedia {
  /**
   * 初始化#GShareSystemPrimalVideoMedia#
   */
  public GShareSystemPrimalVideoMedia() {
    // Wildcard video MIME type. Local video paths are added through addMediaPath.
    super("video/*");
    setMediaName("视频");
  }
}
