/*
 * Stand-in for the Weibo SDK's VideoSourceObject: the local video of a Weibo post.
 */
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {
    public Uri videoPath;
}
