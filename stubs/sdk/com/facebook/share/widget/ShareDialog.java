/*
 * Stand-in for the Facebook SDK's ShareDialog. show() hands the content to the Facebook app with
 * startActivityForResult; the app's answer comes back through the host's onActivityResult to the
 * CallbackManager the callback was registered with.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.platform.PLATFORM_ACTIVITY";

    private final Activity activity;
    private final String appPackage;
    private final int requestCode;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this(activity, "com.facebook.katana", 0xFB01);
    }

    ShareDialog(Activity activity, String appPackage, int requestCode) {
        this.activity = activity;
        this.appPackage = appPackage;
        this.requestCode = requestCode;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        ((CallbackManager.Impl) callbackManager).register(requestCode, callback);
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(appPackage).putExtras(content.toBundle());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException(e.getMessage()));
            }
        }
    }
}
