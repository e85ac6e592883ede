/*
 * Stand-in for the Weibo SDK's WeiboMultiMessage: one Weibo post; toBundle writes its parts into
 * the extras IWBAPI.shareMessage hands to the Weibo app.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    /**
     * Only a WebpageObject fits here; the SDK's field is a BaseMediaObject, so it takes any media
     * kind.
     */
    public WebpageObject mediaObject;
    public VideoSourceObject videoSourceObject;

    public void toBundle(Bundle b) {
        if (textObject != null) {
            b.putString("wb_text", textObject.text);
        }
        if (imageObject != null) {
            b.putParcelable("wb_image", imageObject.image);
        }
        if (mediaObject != null) {
            b.putString("wb_web_identify", mediaObject.identify);
            b.putString("wb_web_title", mediaObject.title);
            b.putString("wb_web_description", mediaObject.description);
            b.putByteArray("wb_web_thumbData", mediaObject.thumbData);
            b.putString("wb_web_actionUrl", mediaObject.actionUrl);
            b.putString("wb_web_defaultText", mediaObject.defaultText);
        }
        if (videoSourceObject != null) {
            b.putParcelable("wb_video", videoSourceObject.videoPath);
        }
    }
}
