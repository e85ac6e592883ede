/*
 * Stand-in for the WeChat OpenSDK's WXImageObject: an image shared by its bytes.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    @Override
    public void toBundle(Bundle b) {
        b.putString("wx_mediaType", "WXImageObject");
        b.putByteArray("wx_imageData", imageData);
    }
}
