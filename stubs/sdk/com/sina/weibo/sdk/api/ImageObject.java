/*
 * Stand-in for the Weibo SDK's ImageObject: the image of a Weibo post.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    Bitmap image;

    public void setImageData(Bitmap bitmap) {
        image = bitmap;
    }
}
