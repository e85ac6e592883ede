/*
 * Shares text, links and local images through one of four channels (the system share, or the
 * Facebook, Messenger and WhatsApp app packages) and reports each outcome to a caller-supplied
 * GShareListener. Every share method first validates the channel and the payload, then checks that
 * the target package is installed, then either hands off to ShareUtil or opens a Facebook SDK
 * ShareDialog or MessageDialog. State is static and shared: init must run first so m_context is
 * set, and the host Activity must forward its onActivityResult here so that dialog outcomes reach
 * the registered callbacks.
 */
package com.velrizo.google.gshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.velrizo.google.gshare.listener.GShareListener;

import java.io.File;
import java.io.FileInputStream;

public class GShare {
    public static final int REQUEST_SHARE_CODE = 100010;
    public static final String TAG = "GHome.GShare";

    /**
     * Set only by init and used for package lookups, dialog construction and startActivity, so any
     * share or checkInstall call made before init dereferences null.
     */
    private static Activity m_context = null;
    /**
     * One manager is shared by every dialog this class opens; each dialog registers its own
     * callback on it, and onActivityResult feeds results back through it.
     */
    private static CallbackManager callbackManager = null;
    /**
     * Holds the most recently decoded image; every Facebook or Messenger image share overwrites it
     * before building SharePhotoContent.
     */
    private static SharePhoto photo = null;

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    /**
     * Must be called with the host Activity before any share, since every later dialog and package
     * check uses the stored context.
     */
    public static void init(Activity context){
        m_context = context;
        callbackManager = CallbackManager.Factory.create();
        ShareUtil.getInstance(context);
    }


    /**
     * Validation failures return early with a specific result code; otherwise the listener gets a
     * result synchronously, because no text path waits for a dialog callback.
     */
    public static void shareTextWithChannel(final GShareChannel channel, String text, final GShareListener shareListener){
        if(!channelCheck(channel)){
            shareListener.onResult(channel, GShareResultCode.GShareResultUnknowChannel,"未知渠道");
            return;
        }

        if(!stringCheck(text)){
            shareListener.onResult(channel,GShareResultCode.GShareResultTextNull,"分享文本为空");
            return;
        }

        //分享功能
        if(channel == GShareChannel.GHShareChannelSystem){
            // A null package leaves ShareUtil free to offer any app, which is how the system
            // channel differs from the named-app branches below.
            ShareUtil.shareText(null,null,text);
        }else if(channel == GShareChannel.GHShareChannelFacebook){
            // The Facebook channel refuses plain text, so the listener gets
            // GShareResultIDisableShareType and no share is attempted.
            shareListener.onResult(channel, GShareResultCode.GShareResultIDisableShareType, "渠道不支持该分享");
            return;
        }else if(channel == GShareChannel.GHShareChannelMessenger){
            if(!checkInstall(channel)){
                shareListener.onResult(channel, GShareResultCode.GShareResultChannelNotInstall, "MESSENGER NOT INSTALL");
                return;
            }

            ShareUtil.shareText(MESSENGER_PACKAGE,null,text);
        }else if(channel == GShareChannel.GHShareChannelWhatsApp){
            if(!checkInstall(channel)){
                shareListener.onResult(channel, GShareResultCode.GShareResultChannelNotInstall, "WHATSAPP NOT INSTALL");
                return;
            }

            ShareUtil.shareText(WHATSAPP_PACKAGE,null,text);
        }

        //分享结果
        shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
    }

    /**
     * Only url is required; text is passed on as a quote or extra text and may be null or empty.
     */
    public static void shareUrlWithChannel(final GShareChannel channel, String text, String url, final GShareListener shareListener){
        if(!channelCheck(channel)){
            shareListener.onResult(channel, GShareResultCode.GShareResultUnknowChannel,"未知渠道");
            return;
        }

        if(!stringCheck(url)){
            shareListener.onResult(channel,GShareResultCode.GShareResultURLNull,"分享链接为空");
            return;
        }

        // Recreates the manager if init has not run, so registerCallback below always receives
        // one; the dialogs still need m_context from init.
        if(callbackManager == null){
            callbackManager = CallbackManager.Factory.create();
        }

        //分享功能
        if(channel == GShareChannel.GHShareChannelSystem){
            ShareUtil.shareUrl(null,text,url);

            // The system branch reports success immediately after handing off, with no
            // confirmation from the chosen app.
            shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
        }else if(channel == GShareChannel.GHShareChannelFacebook){
            if(checkInstall(channel)){
                ShareDialog shareDialog = new ShareDialog(m_context);
                // this part is optional
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
                    }

                    @Override
                    public void onCancel() {
                        shareListener.onResult(channel, GShareResultCode.GShareResultCancel, "CANCEL");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        shareListener.onResult(channel, GShareResultCode.GShareResultError, error.getMessage());
                    }

                });

                // When the SDK cannot show a link dialog, the fallback below sends only the url to
                // the app package and reports success synchronously.
                if(ShareDialog.canShow(ShareLinkContent.class)){
                    // If the package has a launch intent, the app is started before the dialog is
                    // shown; a null intent simply skips that step.
                    Intent intentApp = m_context.getPackageManager().getLaunchIntentForPackage(FACEBOOK_PACKAGE);
                    if (intentApp != null) m_context.startActivity(intentApp);

                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .setQuote(text)
                            .build();
                    shareDialog.show(linkContent);
                }else{
                    // text is passed as null here, so the quote is dropped on this fallback path,
                    // unlike the dialog path above.
                    ShareUtil.shareUrl(FACEBOOK_PACKAGE,null,url);
                    shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
                }
            }else{
                shareListener.onResult(channel, GShareResultCode.GShareResultChannelNotInstall, "FACEBOOK NOT INSTALL");
            }
        }else if(channel == GShareChannel.GHShareChannelMessenger){
            if(checkInstall(channel)){
                MessageDialog shareDialog = new MessageDialog(m_context);
                // this part is optional
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>(){
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
                    }

                    @Override
                    public void onCancel() {
                        shareListener.onResult(channel, GShareResultCode.GShareResultCancel, "CANCEL");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        shareListener.onResult(channel, GShareResultCode.GShareResultError, error.getMessage());
                    }

                });

                // Unlike the Facebook branch, no app launch precedes the Messenger dialog.
                if(MessageDialog.canShow(ShareLinkContent.class)){
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .setQuote(text)
                            .build();
                    shareDialog.show(linkContent);
                }else{
                    ShareUtil.shareUrl(MESSENGER_PACKAGE,null,url);
                    shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
                }
            }else{
                shareListener.onResult(channel, GShareResultCode.GShareResultChannelNotInstall, "MESSENGER NOT INSTALL");
            }
        }else if(channel == GShareChannel.GHShareChannelWhatsApp){
            if(checkInstall(channel)){
                // Both text and url are passed, and success is reported as soon as ShareUtil
                // returns.
                ShareUtil.shareUrl(WHATSAPP_PACKAGE,text,url);
                shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
            }else{
                shareListener.onResult(channel, GShareResultCode.GShareResultChannelNotInstall, "WHATSAPP NOT INSTALL");
            }
        }
    }

    /**
     * imagePath must name an existing regular file, as checked by imageCheck; directories and
     * missing paths are rejected before any channel logic runs.
     */
    public static void shareImageWithChannel(final GShareChannel channel, String imagePath, final GShareListener shareListener){
        if(!channelCheck(channel)){
            shareListener.onResult(channel, GShareResultCode.GShareResultUnknowChannel,"未知渠道");
            return;
        }
        if(!imageCheck(imagePath)){
            shareListener.onResult(channel, GShareResultCode.GShareResultImageNull, "分享图片为空");
            return;
        }

        //分享功能
        if(channel == GShareChannel.GHShareChannelSystem){
            // The system channel passes the path straight to ShareUtil without decoding it.
            ShareUtil.shareImg(null,imagePath);

            shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
        }else if(channel == GShareChannel.GHShareChannelFacebook){
            if(checkInstall(channel)){
                try {
                    // Any exception while opening or decoding (for example, a file removed after
                    // imageCheck) is reported as GShareResultError with its message, and the
                    // method returns before any dialog is created.
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(imagePath));
                    photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
                }catch (Exception e){
                    shareListener.onResult(channel, GShareResultCode.GShareResultError, e.getMessage());
                    return;
                }

                ShareDialog shareDialog = new ShareDialog(m_context);
                // this part is optional
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
                    }

                    @Override
                    public void onCancel() {
                        shareListener.onResult(channel, GShareResultCode.GShareResultCancel, "CANCEL");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        shareListener.onResult(channel, GShareResultCode.GShareResultError, error.getMessage());
                    }

                });


                // The dialog path completes asynchronously through the callback; the else path
                // reports success at once after passing the raw path to ShareUtil.
                if(ShareDialog.canShow(SharePhotoContent.class)){
                    Intent intentApp = m_context.getPackageManager().getLaunchIntentForPackage(FACEBOOK_PACKAGE);
                    if (intentApp != null) m_context.startActivity(intentApp);

                    SharePhotoContent photoContent = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                    shareDialog.show(photoContent);
                }else{
                    // The decoded photo is not used on this fallback; ShareUtil receives the file
                    // path instead.
                    ShareUtil.shareImg(FACEBOOK_PACKAGE,imagePath);
                    shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
                }
            }else{
                shareListener.onResult(channel, GShareResultCode.GShareResultChannelNotInstall, "FACEBOOK NOT INSTALL");
            }

        }else if(channel == GShareChannel.GHShareChannelMessenger){
            if(checkInstall(channel)){
                try{
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(imagePath));
                    photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();
                }catch (Exception e){
                    shareListener.onResult(channel, GShareResultCode.GShareResultError, e.getMessage());
                    return;
                }
                MessageDialog shareDialog = new MessageDialog(m_context);
                // this part is optional
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
                    }

                    @Override
                    public void onCancel() {
                        shareListener.onResult(channel, GShareResultCode.GShareResultCancel, "CANCEL");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        shareListener.onResult(channel, GShareResultCode.GShareResultError, error.getMessage());
                    }
                });
                // Mirrors the Facebook branch, but without launching the app first.
                if(MessageDialog.canShow(SharePhotoContent.class)){
                    SharePhotoContent photoContent = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                    shareDialog.show(photoContent);
                }else{
                    ShareUtil.shareImg(MESSENGER_PACKAGE,imagePath);
                    shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
                }
            }else{
                shareListener.onResult(channel, GShareResultCode.GShareResultChannelNotInstall, "MESSENGER NOT INSTALL");
            }
        }else if(channel == GShareChannel.GHShareChannelWhatsApp){
            if(checkInstall(channel)){
                // The image is never decoded for this channel; only the path is forwarded.
                ShareUtil.shareImg(WHATSAPP_PACKAGE,imagePath);
                shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
            }else{
                shareListener.onResult(channel, GShareResultCode.GShareResultChannelNotInstall, "WHATSAPP NOT INSTALL");
            }
        }
    }

    /**
     * The host Activity must call this from its own onActivityResult, after init or a URL share
     * has created callbackManager, so that dialog callbacks above can fire.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is turned into
     * false. The system channel matches no branch and so returns true without any lookup. For
     * example, passing GHShareChannelSystem returns true, while GHShareChannelWhatsApp returns
     * false when its package is not installed.
     */
    public static boolean checkInstall(GShareChannel channel){
        try {
            if(channel == GShareChannel.GHShareChannelFacebook) {
                PackageManager packageManager = m_context.getPackageManager();
                packageManager.getPackageInfo(FACEBOOK_PACKAGE, PackageManager.GET_ACTIVITIES);
            }else if(channel == GShareChannel.GHShareChannelMessenger){
                PackageManager packageManager = m_context.getPackageManager();
                packageManager.getPackageInfo(MESSENGER_PACKAGE, PackageManager.GET_ACTIVITIES);
            }else if(channel == GShareChannel.GHShareChannelWhatsApp){
                PackageManager packageManager = m_context.getPackageManager();
                packageManager.getPackageInfo(WHATSAPP_PACKAGE, PackageManager.GET_ACTIVITIES);

            }
            return true;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Accepts only the four known channels and rejects null, so a null channel still reaches the
     * listener with GShareResultUnknowChannel instead of failing in the branch checks.
     */
    public static boolean channelCheck(GShareChannel channel){
        if(channel == null){
            return false;
        }
        if(channel == GShareChannel.GHShareChannelSystem ||
                channel == GShareChannel.GHShareChannelFacebook ||
                channel == GShareChannel.GHShareChannelMessenger ||
                channel == GShareChannel.GHShareChannelWhatsApp){
            return true;
        }else{
            return false;
        }
    }

    /**
     * TextUtils.isEmpty tests only for zero length, so null and an empty string give false, while
     * a string of one space gives true.
     */
    public static boolean stringCheck(String str){
        return (str != null && !TextUtils.isEmpty(str));
    }

    /**
     * Null or empty paths return false before any file access, and any exception from the File
     * checks is also reported as false.
     */
    public static boolean imageCheck(String imagePath){
        if(imagePath != null && !TextUtils.isEmpty(imagePath)){
            try {
                //判断文件是否存在
                File file = new File(imagePath);
                // isFile is false for directories and missing paths, so a path like a folder name
                // returns false even though it exists.
                if(file.isFile()){
                    return true;
                }else{
                    return false;
                }
            }catch (Exception e){
                return false;
            }
        }else{
            return false;
        }
    }
}
