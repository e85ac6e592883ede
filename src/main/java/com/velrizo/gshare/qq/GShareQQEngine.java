/*
 * Shares web pages, images and music to QQ, and web pages to QZone, through the Tencent SDK.
 * onCreate must run first: it stores the context and config and builds the Tencent instance that
 * share relies on. share checks the app ID, the SDK instance and whether QQ is installed. It then
 * writes the media's bitmap to a JPEG under the app's external files dir, fills a Bundle of SDK
 * keys and hands it to the SDK. The SDK's answer comes back through m_uiListener, which forwards
 * it to the listener saved by the most recent share call.
 */
package com.velrizo.gshare.qq;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrizo.gshare.GShareBaseEngine;
import com.velrizo.gshare.GSharePlatformConfig;
import com.velrizo.gshare.GSharePlatformType;
import com.velrizo.gshare.listener.GShareListener;
import com.velrizo.gshare.share_media.GShareBaseMedia;
import com.velrizo.gshare.share_media.GShareVendorSDKImageMedia;
import com.velrizo.gshare.share_media.GShareVendorSDKMusicMedia;
import com.velrizo.gshare.share_media.GShareWebMedia;
import com.velrizo.gshare.util.GShareBaseUtility;
import com.velrizo.gshare.util.GShareBitmapUtils;
import com.velrizo.gshare.util.GShareLogUtils;
import com.velrizo.gshare.util.GShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

/**
 * 腾讯QQ分享引擎实现类
 */
public class GShareQQEngine extends GShareBaseEngine {

    /**
     * Set by onCreate and used by share for the package name, the install check and the image
     * directory.
     */
    private Context m_context = null;
    private Activity m_shareActivity = null;

    /**
     * Cast from the config given to onCreate; its platform type tags every listener callback and
     * decides between the QZone and QQ paths in share.
     */
    private GSharePlatformConfig.GShareQQPlatform m_platform;
    /**
     * Replaced by each share call; m_uiListener reads it when the SDK answers, so a result always
     * goes to the most recent caller's listener.
     */
    private GShareListener m_shareListener;

    /**
     * Stays null when onCreate had no QQ config or the SDK returned no instance; share checks it
     * and reports an error instead of sharing.
     */
    private Tencent m_tencent = null;

    public GShareQQEngine() {
    }

    @Override
    public void onCreate(Context context, GSharePlatformConfig.GSharePlatform platformConfig) {
        m_context = context;
        m_platform = (GSharePlatformConfig.GShareQQPlatform)platformConfig;
        if (m_platform != null) {
            // Marks the SDK's permission consent as given before the instance is created.
            Tencent.setIsPermissionGranted(true);
            // FileProvider authority passed to the SDK for handing local files to QQ; for package
            // com.example.app it is com.example.app.gshare.fileprovider.
            String authority = m_context.getApplicationInfo().packageName + ".gshare.fileprovider";
            m_tencent = Tencent.createInstance(m_platform.getAppID(), m_context, authority);
        }
    }


    @Override
    public void share(Activity activity, GShareBaseMedia shareMedia, GShareListener listener) {
        m_shareActivity = activity;
        m_shareListener = listener;

        // Preconditions run in the order app ID, SDK instance, QQ installed; each failure logs,
        // calls onError with the same message and returns before onOpen.
        if (m_platform.getAppID() == null) {
            GShareLogUtils.e("QQ平台暂未设置其APPID相关信息，导致分享失败。");
            if (m_shareListener != null) {
                m_shareListener.onError(m_platform.getPlatformType(), "QQ平台暂未设置其APPID相关信息，导致分享失败。");
            }
            return;
        }

        if (m_context != null) {
            // Logs package name, signature MD5 and app ID to help diagnose share failures.
            GShareBaseUtility.doLogger("into tencent qq share engine share API, current package name is:" + m_context.getPackageName()
                    + ", app signature is: " + GShareBaseUtility.getSignatureMD5(m_context) + ", Tencent QQ app id is:" + m_platform.getAppID());
        }

        if (m_tencent == null) {
            GShareLogUtils.e("创建Tencent实例失败，当前应用可能未在腾讯QQ接入平台审核通过。");
            if (m_shareListener != null) {
                m_shareListener.onError(m_platform.getPlatformType(), "创建Tencent实例失败，当前应用可能未在腾讯QQ接入平台审核通过。");
            }
            return;
        }

        // The ComponentName carries only the QQ package name, with an empty class name.
        ComponentName componentName = new ComponentName("com.tencent.mobileqq","");
        if(!GShareUtils.isInstalled(m_context, componentName)) {
            GShareLogUtils.e("腾讯QQ未安装。");
            if (listener != null) {
                listener.onError(m_platform.getPlatformType(), "腾讯QQ未安装。");
            }
            return;
        }

        if (listener != null) {
            listener.onOpen(m_platform.getPlatformType());
        }

        String saveImagePath = "";
        // Named by the current time in milliseconds, so each share writes a new file name.
        String imagePath = System.currentTimeMillis() + ".jpg";

        // If the external files dir is unavailable, the exception is only logged and saveImagePath
        // stays empty.
        try {
            saveImagePath = m_context.getExternalFilesDir(null).toString() + "/" + imagePath;
        } catch (Exception e) {
            GShareBaseUtility.doLogger("get external files dir failed. Exception message is : " + e.getMessage());
        }

        GShareBaseUtility.doLogger("QQ share, save image path is:" + saveImagePath);

        // Removes any leftover file at the path so the bitmap saved below starts from an empty
        // file.
        File file=new File(saveImagePath);
        if (file.exists()) {
            file.delete();
        }

        // bundle的构建
        Bundle bundle = new Bundle();

        // QZone accepts only web media here; the QQ path also takes image and music media.
        if (m_platform.getPlatformType() == GSharePlatformType.QZONE_PLATFORM) {
            if (shareMedia instanceof GShareWebMedia) {
                GShareWebMedia shareWebMedia = (GShareWebMedia)shareMedia;

                GShareBitmapUtils.saveBitmapFile(shareWebMedia.getThumb(), saveImagePath);

                bundle.putInt("req_type", 1);                                   // 图文方式
                bundle.putString("title", shareWebMedia.getTitle());			    // 标题或者title
                bundle.putString("summary", shareWebMedia.getDescription());	// 摘要
                bundle.putString("targetUrl", shareWebMedia.getWebPageUrl());   // 这条分享消息被好友点击后的跳转URL。

                // QZone takes image paths as a list under imageUrl, unlike the single
                // imageLocalUrl string of the QQ path; the list holds just the local JPEG.
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(saveImagePath);
                bundle.putStringArrayList("imageUrl", imageUrls);	// 图片
                // The same m_uiListener receives QZone results as QQ results.
                m_tencent.shareToQzone(m_shareActivity, bundle, m_uiListener);
            } else {
                // Nothing follows this branch, so an unsupported type reaches no SDK call.
                if (listener != null) {
                    listener.onError(m_platform.getPlatformType(), "不支持的媒体类型。");
                }
            }
        } else {
            if (shareMedia instanceof GShareWebMedia) {
                GShareWebMedia shareWebMedia = (GShareWebMedia)shareMedia;

                GShareBitmapUtils.saveBitmapFile(shareWebMedia.getThumb(), saveImagePath);

                bundle.putInt("req_type", 1);                                   // 分享类型
                bundle.putString("title", shareWebMedia.getTitle());            // 标题
                bundle.putString("summary", shareWebMedia.getDescription());    // 摘要
                bundle.putString("targetUrl", shareWebMedia.getWebPageUrl());   // 这条分享消息被好友点击后的跳转URL。
                bundle.putString("imageLocalUrl", saveImagePath);
            } else if (shareMedia instanceof GShareVendorSDKImageMedia) {
                GShareVendorSDKImageMedia imageMedia = (GShareVendorSDKImageMedia)shareMedia;

                GShareBitmapUtils.saveBitmapFile(imageMedia.getImage(), saveImagePath);

                bundle.putInt("req_type", 5);                                   // 分享类型
                bundle.putString("imageLocalUrl", saveImagePath);
            } else if (shareMedia instanceof GShareVendorSDKMusicMedia) {
                // Music uses req_type 2 and puts the music URL into both targetUrl and audio_url.
                GShareVendorSDKMusicMedia musicMedia = (GShareVendorSDKMusicMedia)shareMedia;

                GShareBitmapUtils.saveBitmapFile(musicMedia.getThumb(), saveImagePath);

                bundle.putInt("req_type", 2);                                   // 分享类型
                bundle.putString("title", musicMedia.getTitle());               // 标题
                bundle.putString("summary", musicMedia.getDescription());       // 摘要
                bundle.putString("targetUrl", musicMedia.getMusicUrl());        // 这条分享消息被好友点击后的跳转URL。
                bundle.putString("imageLocalUrl", saveImagePath);               // 图片
                bundle.putString("audio_url", musicMedia.getMusicUrl());        // 音频的url
            } else {
                // Any other media type stops here, before shareToQQ; onOpen has already been sent,
                // so the listener sees onOpen followed by onError.
                if (listener != null) {
                    listener.onError(m_platform.getPlatformType(), "不支持的媒体类型。");
                }
                return;
            }

            // Reached only by the three QQ media types; the Bundle's req_type tells the SDK which
            // layout to build.
            m_tencent.shareToQQ(m_shareActivity, bundle, m_uiListener);
        }
    }


    /**
     * Single SDK listener for both share paths; it forwards results to m_shareListener with this
     * engine's platform type and ignores the Object the SDK returns.
     */
    private IUiListener m_uiListener = new IUiListener(){
        @Override
        public void onComplete(Object o) {
            GShareBaseUtility.doLogger("tencent qq share complete.");
            if (m_shareListener != null) {
                m_shareListener.onComplete(m_platform.getPlatformType());
            }
        }

        @Override
        public void onError(UiError e) {
            // UiError's toString becomes the message handed to the listener.
            String errMsg = e.toString();
            GShareLogUtils.e(errMsg);
            GShareBaseUtility.doLogger("tencent qq share error, error msg is: " + errMsg);

            if (m_shareListener != null) {
                m_shareListener.onError(m_platform.getPlatformType(), errMsg);
            }
        }

        @Override
        public void onCancel() {
            GShareBaseUtility.doLogger("tencent qq share canceled");

            if (m_shareListener != null) {
                m_shareListener.onCancel(m_platform.getPlatformType());
            }
        }

        @Override
        public void onWarning(int i) {
            // Warning -19 only prints a console hint about QQ's read access to the shared file; no
            // warning reaches the share listener.
            if (i == -19) {
                System.out.println("请授权手Q访问分享的文件的读取权限");
            }
        }
    };


    /**
     * 接收到分享结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10103: QQ分享请求, 10104: QQ空间分享请求
        if (10103 == requestCode || 10104 == requestCode) {
            GShareBaseUtility.doLogger("tencent qq share engine result, the requestCode is:" + String.valueOf(requestCode) +
                    ", the resultCode is:" + String.valueOf(resultCode));
            // Hands the result to the SDK with a null listener argument; the extras below are only
            // logged, not forwarded to m_shareListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);

            if (data != null) {
                String actionType = data.getStringExtra("key_action");
                if (actionType != null && !TextUtils.isEmpty(actionType)) {
                    GShareBaseUtility.doLogger("tencent qq result, the action type is:" + actionType);
                }

                String result = data.getStringExtra("result");
                if (result != null && !TextUtils.isEmpty(result)) {
                    GShareBaseUtility.doLogger("tencent qq result, the result is:" + result);
                }
            }
        }
    }
}
