/*
 * Stand-in for the WeChat OpenSDK's WXTextObject: a text shared.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    @Override
    public void toBundle(Bundle b) {
        b.putString("wx_mediaType", "WXTextObject");
        b.putString("wx_text", text);
    }
}
