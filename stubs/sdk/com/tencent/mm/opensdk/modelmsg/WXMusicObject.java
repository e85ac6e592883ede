/*
 * Stand-in for the WeChat OpenSDK's WXMusicObject: a music shared by URL.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;

    @Override
    public void toBundle(Bundle b) {
        b.putString("wx_mediaType", "WXMusicObject");
        b.putString("wx_musicUrl", musicUrl);
    }
}
