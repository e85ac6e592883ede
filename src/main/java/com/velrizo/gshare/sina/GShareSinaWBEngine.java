/*
 * Shares text, web pages, images or local videos to Weibo through the Weibo SDK. share builds the
 * auth info and creates the static IWBAPI, then registers the app if the process-wide
 * Config.WB_REGISTERED flag is not yet set. Once the API is ready, shareStart checks the app key
 * and that the Weibo app is installed, then builds a WeiboMultiMessage for the media type and
 * sends it. The outcome arrives through onActivityResult, which passes the result intent to
 * doResultIntent with this engine as the WbShareCallback. The onComplete, onError and onCancel
 * callbacks then report to the listener that shareStart stored. onCreate must run before share,
 * because every path reads m_platform.
 */
package com.velrizo.gshare.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.velrizo.gshare.GShareBaseEngine;
import com.velrizo.gshare.GSharePlatformConfig;
import com.velrizo.gshare.listener.GShareListener;
import com.velrizo.gshare.share_media.GShareBaseMedia;
import com.velrizo.gshare.share_media.GShareTextMedia;
import com.velrizo.gshare.share_media.GShareVendorSDKImageMedia;
import com.velrizo.gshare.share_media.GShareVendorSDKVideoMedia;
import com.velrizo.gshare.share_media.GShareWebMedia;
import com.velrizo.gshare.util.GShareBaseUtility;
import com.velrizo.gshare.util.GShareBitmapUtils;
import com.velrizo.gshare.util.GShareLogUtils;
import com.galmera.gameplus.config.Config;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.content.FileProvider;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;
import java.util.UUID;

/**
 * 新浪微博平台分享引擎。
 */
public class GShareSinaWBEngine extends GShareBaseEngine implements WbShareCallback {

    /**
     * Used only to tag the registration-failure log.
     */
    private String TAG = GShareSinaWBEngine.class.getSimpleName();
    private Context m_context = null;
    private GSharePlatformConfig.GShareSinaWBPlatform m_platform = null;
    private GShareListener m_shareListener = null;
    /**
     * Static, so all engine instances share it; each share call replaces it with an API created
     * for that call's activity, and onActivityResult passes results to whichever API was created
     * last.
     */
    private static IWBAPI mWBAPI = null;

    /**
     * 新浪微博平台分享引擎初始化。
     * @param context - 上下文。
     * @param platform - 平台对象。
     */
    @Override
    public void onCreate (Context context, GSharePlatformConfig.GSharePlatform platform) {
        // The cast throws ClassCastException if this engine is handed any other platform config
        // type.
        m_context = context;
        m_platform = (GSharePlatformConfig.GShareSinaWBPlatform) platform;
    }

    /**
     * 分享接口。
     * @param shareMedia - 所分享的媒体。
     * @param shareListener - 分享的监听器。
     */
    @Override
    public void share(Activity activity, GShareBaseMedia shareMedia, GShareListener shareListener) {
        // Scope "all" with the configured redirect URL; this auth info is only consumed when
        // registration is still needed.
        AuthInfo authInfo = new AuthInfo(activity, m_platform.getAppKey(), Config.WEIBO_REDIRECTURL, "all");
        mWBAPI = WBAPIFactory.createWBAPI(activity);
        // The flag lives in Config for the whole process, so after one successful registration
        // later calls go straight to shareStart on the freshly created API object.
        if (Config.WB_REGISTERED) {
            shareStart(activity, shareMedia, shareListener);
        } else {
            // Registration is asynchronous; sharing continues only from onInitSuccess, while a
            // failure reports onError (exception message or an empty string) without onOpen ever
            // firing.
            mWBAPI.registerApp(activity, authInfo, new SdkListener() {
                @Override
                public void onInitSuccess() {
                    Config.WB_REGISTERED = true;
                    shareStart(activity, shareMedia, shareListener);
                }
                @Override
                public void onInitFailure(Exception e) {
                    Log.e(TAG, "mWBAPI initFailure: " + (e != null ? e.getMessage() : ""));
                    if (shareListener != null) {
                        shareListener.onError(m_platform.getPlatformType(), e != null ? e.getMessage() : "");
                    }
                }
            });
        }
    }

    /**
     * The listener is stored first so that the later SDK callbacks can reach it; each early exit
     * below reports onError to it when it is set.
     */
    public void shareStart(Activity activity, GShareBaseMedia media, GShareListener shareListener) {
        m_shareListener = shareListener;
        // Only a null key is rejected; an empty key passes this check.
        if (m_platform.getAppKey() == null) {
            GShareLogUtils.e("新浪微博平台暂未设置其APPID相关信息，导致分享失败。");
            if (m_shareListener != null) {
                m_shareListener.onError(m_platform.getPlatformType(), "新浪微博平台暂未设置其APPID相关信息，导致分享失败。");
            }
            return;
        }
        // Diagnostic log only, skipped when onCreate has not supplied a context.
        if (m_context != null) {
            GShareBaseUtility.doLogger("into sina weibo share engine share API, current package name is:"+ m_context.getPackageName() + ", app signature is: " + GShareBaseUtility.getSignatureMD5(m_context) +
                    ", sina weibo app key is:" + m_platform.getAppKey() + "iswbappinstalled: " + mWBAPI.isWBAppInstalled());
        }

        if (!mWBAPI.isWBAppInstalled()) {
            if (m_shareListener != null) {
                m_shareListener.onError(m_platform.getPlatformType(), "新浪微博APP未安装。");
            }
            GShareLogUtils.e("sina weibo not install");
            return;
        }

        // onOpen fires after the key and install checks but before the media is examined, so an
        // unsupported type or a missing video still produces onError after onOpen.
        if (m_shareListener != null) {
            m_shareListener.onOpen(m_platform.getPlatformType());
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        if (media instanceof GShareWebMedia) {
            GShareWebMedia webMedia = (GShareWebMedia) media;
            //多媒体（网页）消息体
            WebpageObject mediaObject = new WebpageObject();
            // A random UUID gives each shared web object a fresh identifier.
            mediaObject.identify = UUID.randomUUID().toString(); //唯一标识
            mediaObject.title = webMedia.getTitle();//标题
            mediaObject.description = webMedia.getDescription();//描述
            // The thumbnail is compressed to bytes at quality 85 before being attached.
            mediaObject.thumbData = GShareBitmapUtils.bitmap2Bytes(webMedia.getThumb(), 85);//设置缩略图
            mediaObject.actionUrl = webMedia.getWebPageUrl();//网页地址
            mediaObject.defaultText = "分享网页";
            weiboMessage.mediaObject = mediaObject;
        } else if(media instanceof GShareTextMedia) {
            GShareTextMedia textMedia = (GShareTextMedia) media;
            TextObject textObject = new TextObject();   //初始化 TextObject 对象
            textObject.text = textMedia.getText();
            weiboMessage.textObject = textObject;
        } else if (media instanceof GShareVendorSDKImageMedia){
            Log.e("GShareSinaWBEngine", "111 " + System.currentTimeMillis());
            GShareVendorSDKImageMedia imageMedia = (GShareVendorSDKImageMedia) media;
            // The file name comes from the current time in milliseconds; if the external files
            // directory cannot be obtained, the exception is logged and filePath stays empty.
            String filename = System.currentTimeMillis() + ".jpg";
            String filePath = "";
            try {
                filePath = m_context.getExternalFilesDir(null).toString() + "/" + filename;
            } catch (Exception e) {
                GShareBaseUtility.doLogger("get external files dir failed. Exception message is : " + e.getMessage());
            }

            // Any file already at that path is removed before the bitmap is written there.
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            GShareBaseUtility.doLogger("sina share, save image path is:" + filePath);
            Log.e("GShareSinaWBEngine", "222 " + System.currentTimeMillis());
            GShareBitmapUtils.saveBitmapFile(imageMedia.getImage(), filePath);
            Log.e("GShareSinaWBEngine", "255 " + System.currentTimeMillis());
            ImageObject imageObject = new ImageObject();
            // The image object receives the in-memory bitmap, possibly downscaled, rather than the
            // file written above.
            imageObject.setImageData(dealLargeImage(imageMedia.getImage()));
            Log.e("GShareSinaWBEngine", "333 " + System.currentTimeMillis());
            weiboMessage.imageObject = imageObject;
        } else if (media instanceof GShareVendorSDKVideoMedia){
            GShareVendorSDKVideoMedia videoMedia = (GShareVendorSDKVideoMedia) media;
            // The video URL is treated as a local file path; a missing path or a directory ends
            // the share with onError.
            File f = new File(videoMedia.getVideoUrl());
            if (!f.exists() || !f.isFile()) {
                if (m_shareListener != null) {
                    m_shareListener.onError(m_platform.getPlatformType(), "媒体资源为空。");
                }
                return;
            }

            VideoSourceObject videoSourceObject = new VideoSourceObject();
            // On Android N and above a content URI is built with the SDK's FileProvider under the
            // authority "<package>.fileprovider"; older versions use a plain file URI.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(m_context, m_context.getPackageName() + ".fileprovider", f);
                videoSourceObject.videoPath = uri;
            } else {
                videoSourceObject.videoPath = Uri.fromFile(f);
            }
            TextObject textObject = new TextObject();
            //设置文本，描述为空时使用空字符串
            if (videoMedia.getDescription() != null) {
                textObject.text = videoMedia.getDescription();
            } else {
                textObject.text = "";
            }
            weiboMessage.textObject = textObject;
            weiboMessage.videoSourceObject = videoSourceObject;
        } else {
            if (m_shareListener != null) {
                m_shareListener.onError(m_platform.getPlatformType(), "不支持的媒体类型。");
            }
            return;
        }

        // Sends the assembled message; success, failure or cancel arrives later through
        // onActivityResult.
        mWBAPI.shareMessage(activity, weiboMessage, false);
    }

    /**
     * Keeps the bitmap near or under 2 MiB. Dividing both sides by the square root of the size
     * ratio shrinks the area by that ratio and keeps the aspect ratio. For example, a 2000x1500
     * ARGB_8888 bitmap is 12,000,000 bytes, giving a ratio of about 5.72 and a scale of about
     * 2.392. The result is 836x627, or 2,096,688 bytes, and the int casts round down. Bitmaps at
     * or under the limit are returned unchanged.
     */
    private Bitmap dealLargeImage(Bitmap bitmap) {
        // 超过2M大小进行缩放
        if (bitmap.getByteCount() > 2 * 1024 * 1024) {
            double scale = Math.sqrt(bitmap.getByteCount() * 1.0 / (2 * 1024 * 1024));
            int destWidth = (int) (bitmap.getWidth() / scale);
            int destHeight = (int) (bitmap.getHeight() / scale);
            bitmap = Bitmap.createScaledBitmap(bitmap,destWidth, destHeight, true);
        }
        return bitmap;
    }

    /**
     * activity来自此引擎唤起的分享页面的回调结果。
     * @param requestCode - 请求Code。
     * @param resultCode - 返回的结果code。
     * @param data - 返回的数据。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mWBAPI is null until share has run, in which case the result is ignored; otherwise the
        // SDK decodes the intent and calls one of the three callbacks below on this engine.
        if (mWBAPI != null) {
            mWBAPI.doResultIntent(data, this);
        }
    }

    /**
     * 新浪微博分享完成的回调接口。
     */
    @Override
    public void onComplete() {
        // 冒泡出事件，分享完成。
        GShareBaseUtility.doLogger("sina weibo share complete.");
        // Reports to the listener saved by the most recent shareStart.
        if (m_shareListener != null) {
            m_shareListener.onComplete(m_platform.getPlatformType());
        }
    }

    @Override
    public void onError(UiError error) {
        // A non-null error is flattened into one message with its code, detail and message; a null
        // error gets a generic failure text.
        if (error != null) {
            String errorMsg = "error code is: " + error.errorCode +" error detail is: " + error.errorDetail + "error message: " + error.errorMessage;
            GShareBaseUtility.doLogger("sina weibo share error, " + errorMsg);
            if (m_shareListener != null) {
                m_shareListener.onError(m_platform.getPlatformType(), errorMsg);
            }
        } else if (m_shareListener != null) {
            m_shareListener.onError(m_platform.getPlatformType(), "分享失败");
        }
    }

    @Override
    public void onCancel() {
        // Logged, then forwarded as onCancel for this platform type.
        GShareBaseUtility.doLogger("sina weibo share canceled.");
        if (m_shareListener != null) {
            m_shareListener.onCancel(m_platform.getPlatformType());
        }
    }
}
