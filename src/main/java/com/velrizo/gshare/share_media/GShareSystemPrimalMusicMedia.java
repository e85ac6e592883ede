package com.velrizo.gshare.share_media;

/**
 * <p>
 * 2.2、系统原生音频分享媒体
 * </p>
 * <p/>
 * <p>
 * 2.2.1、使用本地音频路径，具体使用见绑定方法{@link GShareSystemPrimalMedia#addMediaPath(String)}
 * </p>
 */
public class GShareSystemPrimalMusicMedia extends GShareSystemPrimalMedia {
  /**
   * 初始化#GShareSystemPrimalMusicMedia#
   */
  public GShareSystemPrimalMusicMedia() {
    // Wildcard audio MIME type. Local audio paths are added through addMediaPath.
    super("audio/*");
    setMediaName("音频");
  }
}
