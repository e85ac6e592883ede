/*
 * Stand-in for the WeChat OpenSDK's WXMediaMessage: the shared message (title, description,
 * thumbnail and one media object), written into the request's Bundle.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {
    /** One kind of shared content; writes its own fields into the request's Bundle. */
    public interface IMediaObject {
        void toBundle(Bundle b);
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    void toBundle(Bundle b) {
        b.putString("wx_title", title);
        b.putString("wx_description", description);
        b.putByteArray("wx_thumbData", thumbData);
        if (mediaObject != null) {
            mediaObject.toBundle(b);
        }
    }
}
