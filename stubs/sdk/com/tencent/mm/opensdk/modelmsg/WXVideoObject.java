/*
 * Stand-in for the WeChat OpenSDK's WXVideoObject: a video shared by URL.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;

    @Override
    public void toBundle(Bundle b) {
        b.putString("wx_mediaType", "WXVideoObject");
        b.putString("wx_videoUrl", videoUrl);
    }
}
