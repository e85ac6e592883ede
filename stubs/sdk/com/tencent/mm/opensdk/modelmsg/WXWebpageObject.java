/*
 * Stand-in for the WeChat OpenSDK's WXWebpageObject: a web page shared by URL.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public void toBundle(Bundle b) {
        b.putString("wx_mediaType", "WXWebpageObject");
        b.putString("wx_webpageUrl", webpageUrl);
    }
}
