/*
 * Sends content to WeChat through the OpenSDK and reports the outcome to a GShareListener.
 * onCreate stores the context and platform config and registers the app with a new IWXAPI. share
 * then validates that setup, turns one of five media kinds into a WXMediaMessage, stamps it with a
 * new transaction id, picks the chat or timeline scene from the platform type, and sends it. The
 * result arrives later, when a callback class feeds the SDK response into getWXEventHandler. That
 * handler drops any response whose transaction differs from the last one sent and passes share
 * responses to onShareCallback, which notifies the listener stored by the last share call.
 */
package com.velrizo.gshare.weixin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.velrizo.gshare.GShareBaseEngine;
import com.velrizo.gshare.GSharePlatformConfig;
import com.velrizo.gshare.GSharePlatformType;
import com.velrizo.gshare.listener.GShareListener;
import com.velrizo.gshare.share_media.GShareBaseMedia;
import com.velrizo.gshare.share_media.GShareTextMedia;
import com.velrizo.gshare.share_media.GShareVendorSDKImageMedia;
import com.velrizo.gshare.share_media.GShareVendorSDKMusicMedia;
import com.velrizo.gshare.share_media.GShareVendorSDKVideoMedia;
import com.velrizo.gshare.share_media.GShareWebMedia;
import com.velrizo.gshare.util.GShareBaseUtility;
import com.velrizo.gshare.util.GShareBitmapUtils;
import com.velrizo.gshare.util.GShareLogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class GShareWXEngine extends GShareBaseEngine {

    /** 当前上下文对象*/
    private Context m_context;

    /** 微信API*/
    private IWXAPI m_wxApi;

    /** 微信平台配置*/
    private GSharePlatformConfig.GShareWeiXinPlatform m_platform;

    /**微信支持的image最大的大小*/
    private static int sm_nMaxLenImageSupported = 128 * 1024;

    /**微信支持的bitmap最大的大小*/
    private static final int sm_nMaxLenThumbSupported = 16 * 1024;

    /** 微信分享时上一次分享交易 */
    private String m_lastTransaction = "";

    /** 分享回调监听器*/
    private GShareListener m_shareListener;

    /**
     * Must run before share, isInstall or getWXApi, which all use the API built here. platform
     * must be a GShareWeiXinPlatform or the cast throws ClassCastException. Each call replaces
     * m_wxApi and registers one more refresh receiver.
     */
    @Override
    public void onCreate(Context context, GSharePlatformConfig.GSharePlatform platform) {
        m_context = context;
        m_platform = (GSharePlatformConfig.GShareWeiXinPlatform) platform;
        regToWx();
    }

    /**
     * 注册到微信
     */
    private void regToWx() {
        // The app id from the platform config is used both to create the API and to register it.
        m_wxApi = WXAPIFactory.createWXAPI(m_context.getApplicationContext(), m_platform.getAppID());
        m_wxApi.registerApp(m_platform.getAppID());
        // When the refresh broadcast arrives, the app id is registered again on whatever API
        // m_wxApi holds at that moment.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                m_wxApi.registerApp(m_platform.getAppID());
            }
        };
        IntentFilter filter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // WeChat sends the broadcast, so the receiver says it is exported (Android 14 refuses one that says neither).
        if (Build.VERSION.SDK_INT >= 33) {
            m_context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            m_context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * 判断当前是否已安装微信应用
     * @return              安装true，未安装false
     */
    @Override
    public boolean isInstall(){
        // Reads from the API created in onCreate, so onCreate must have run first.
        return m_wxApi.isWXAppInstalled();
    }

    /**
     * 发送
     * @param activity      发送的Activity
     * @param baseMedia     发送的内容
     * @param shareListener 回调
     */
    @Override
    public void share(Activity activity, GShareBaseMedia baseMedia, GShareListener shareListener) {
        // Only the latest share is tracked. The listener here and m_lastTransaction below are both
        // overwritten, so the event handler drops any response to an earlier share.
        m_shareListener = shareListener;
        // The checks run in order: missing app id, then WeChat not installed. Each failure reports
        // onError and returns before onOpen is sent.
        if (m_platform.getAppID() == null) {
            GShareLogUtils.e("微信平台暂未设置其APPID相关信息，导致分享失败。");
            if (m_shareListener != null) {
                m_shareListener.onError(m_platform.getPlatformType(), "微信平台暂未设置其APPID相关信息，导致分享失败。");
            }
            return;
        }
        if (m_context != null) {
            GShareBaseUtility.doLogger("into weixin share engine share API, current package name is:" + m_context.getPackageName() + ", app signature is: " + GShareBaseUtility.getSignatureMD5(m_context) + ", weixin app id is:" + m_platform.getAppID());
        }
        if (!isInstall()) {
            if (m_shareListener != null) {
                m_shareListener.onError(m_platform.getPlatformType(), "微信APP未安装。");
            }
            GShareLogUtils.e("微信APP未安装。");
            return;
        }
        // onOpen fires before the API null check and the media conversion, so a listener can
        // receive onOpen followed by onError from the checks below or from the unsupported-type
        // branch.
        if (m_shareListener != null) {
            m_shareListener.onOpen(m_platform.getPlatformType());
        }
        if (m_wxApi == null) {
            GShareLogUtils.e("创建IWXAPI实例失败，当前应用可能未在腾讯微信接入平台审核通过。");
            if (m_shareListener != null) {
                m_shareListener.onError(m_platform.getPlatformType(), "创建IWXAPI实例失败，当前应用可能未在腾讯微信接入平台审核通过。");
            }
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();

        String strType = null;
        /** 网页*/
        if (baseMedia instanceof GShareWebMedia) {
            GShareWebMedia webMedia = (GShareWebMedia) baseMedia;
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webMedia.getWebPageUrl();
            msg.mediaObject = webpage;
            msg.title = webMedia.getTitle();
            msg.description = webMedia.getDescription();
            // This thumb may exceed the thumb size limit; it is recompressed after the branches.
            msg.thumbData = GShareBitmapUtils.bitmap2Bytes(webMedia.getThumb());
            strType = "webpage";
        } else if (baseMedia instanceof GShareTextMedia) {//文本类型
            GShareTextMedia shareTextMedia = (GShareTextMedia) baseMedia;
            WXTextObject textObject = new WXTextObject();
            textObject.text = shareTextMedia.getText();
            msg.mediaObject = textObject;
            msg.description = shareTextMedia.getText();
            strType = "text";
        } else if (baseMedia instanceof GShareVendorSDKImageMedia) {//图片信息
            final GShareVendorSDKImageMedia shareImageMedia = (GShareVendorSDKImageMedia) baseMedia;

            Log.e("GShareWXEngine", "111 " + System.currentTimeMillis());
            String strSavePath;
            // The file name is the current time in milliseconds plus .jpg, placed under the app's
            // external files dir. If that dir cannot be read, the path falls back to an empty
            // string and the save thread still runs.
            String strPicName = System.currentTimeMillis() + ".jpg";
            try {
                strSavePath = m_context.getExternalFilesDir(null).toString() + "/" + strPicName;
            } catch (Exception e) {
                GShareBaseUtility.doLogger("get external files dir failed. Exception message is : " + e.getMessage());
                strSavePath = "";
            }
            GShareBaseUtility.doLogger("WX share, save image path is:" + strSavePath);
            final String strImgPath = strSavePath;

            // The thread is built now but started only at the end of this branch. It recycles the
            // shared bitmap, and the compression and thumbnail steps below still read that bitmap.
            final Thread saveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    GShareBitmapUtils.saveBitmapFile(shareImageMedia.getImage(), strImgPath);
                    shareImageMedia.getImage().recycle();
                }
            });
            Log.e("GShareWXEngine", "222 " + System.currentTimeMillis());

            //图片消息
            WXImageObject imageObject = new WXImageObject();
            // The full image bytes are compressed against the 131072-byte (128 * 1024) limit in
            // sm_nMaxLenImageSupported.
            imageObject.imageData = GShareBitmapUtils.compressBitmap(shareImageMedia.getImage(), sm_nMaxLenImageSupported);
            msg.mediaObject = imageObject;

            Bitmap realImage = shareImageMedia.getImage();
            // fRate is width divided by height, and the thumbnail keeps that ratio at a width of
            // 200. A 1000x500 image gives fRate 2.0 and a 200x100 thumb; a 500x1000 image gives
            // 0.5 and a 200x400 thumb.
            float fRate = (float) ( realImage.getWidth() / (realImage.getHeight() * 1.0) );
            Log.e("GShareWXEngine", "444 " + System.currentTimeMillis());
            int nTmpWidth = 200;
            int nTmpHeight = (int) (nTmpWidth / fRate);
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(
                    shareImageMedia.getImage(),
                    nTmpWidth,
                    nTmpHeight,
                    true
            );
            Log.e("GShareWXEngine", "555 " + System.currentTimeMillis());
            msg.thumbData = GShareBitmapUtils.bitmap2Bytes(thumbBitmap);
            msg.title = shareImageMedia.getTitle();
            msg.description = shareImageMedia.getDescription();
            // The scaled thumbnail is needed only for its bytes, so it is recycled once thumbData
            // holds them.
            thumbBitmap.recycle();
            // The caller's bitmap is recycled after the background save, so it must not be drawn or
            // reused after share returns.
            saveThread.start();
            strType = "image";
        } else if (baseMedia instanceof GShareVendorSDKMusicMedia) {
            GShareVendorSDKMusicMedia shareMusicMedia = (GShareVendorSDKMusicMedia) baseMedia;
            //音乐消息
            WXMusicObject wxMusicObject = new WXMusicObject();
            wxMusicObject.musicUrl = shareMusicMedia.getMusicUrl();
            msg.mediaObject = wxMusicObject;
            msg.title = shareMusicMedia.getTitle();
            msg.description = shareMusicMedia.getDescription();
            msg.thumbData = GShareBitmapUtils.bitmap2Bytes(shareMusicMedia.getThumb());
            strType = "music";
        } else if (baseMedia instanceof GShareVendorSDKVideoMedia) {
            GShareVendorSDKVideoMedia shareVideoMedia = (GShareVendorSDKVideoMedia) baseMedia;
            //视频消息
            WXVideoObject wxVideoObject = new WXVideoObject();
            wxVideoObject.videoUrl = shareVideoMedia.getVideoUrl();
            msg.mediaObject = wxVideoObject;
            msg.title = shareVideoMedia.getTitle();
            msg.description = shareVideoMedia.getDescription();
            msg.thumbData = GShareBitmapUtils.bitmap2Bytes(shareVideoMedia.getThumb());
            strType = "video";
        } else {
            if (m_shareListener != null) {
                m_shareListener.onError(m_platform.getPlatformType(), "不支持的媒体类型");
            }
            return;
        }

        // Any thumb larger than 16 * 1024 = 16384 bytes is recompressed against that limit,
        // whichever branch produced it. The text branch sets no thumb, so its null is skipped.
        if (msg.thumbData != null && msg.thumbData.length > sm_nMaxLenThumbSupported) {
            msg.thumbData = GShareBitmapUtils.compressBitmap(msg.thumbData, sm_nMaxLenThumbSupported);
        }

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // An image share, for example, gets "image" followed by the current time in milliseconds.
        // Saving the id lets the event handler match WeChat's response to this request.
        req.transaction = buildTransaction(strType);
        m_lastTransaction = req.transaction;
        // The friend platform sends to a chat session and the circle platform to the timeline; any
        // other type leaves the request's default scene.
        if (m_platform.getPlatformType() == GSharePlatformType.WEIXIN_PLATFORM) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (m_platform.getPlatformType() == GSharePlatformType.WEIXIN_CIRCLE_PLATFORM) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // A true result only means the request was handed to WeChat. The listener hears
        // onComplete, onCancel or onError later, through onShareCallback.
        if (!m_wxApi.sendReq(req)) {
            if (m_shareListener != null) {
                m_shareListener.onError(m_platform.getPlatformType(), "wxapi sendReq failed.");
            }
            GShareBaseUtility.doLogger("wxapi sendReq failed.");
            GShareLogUtils.e("wxapi sendReq failed.");
        }
    }

    /**
     * 微信发送后回调
     */
    public void onShareCallback(SendMessageToWX.Resp resp) {
        // ERR_OK maps to onComplete and ERR_USER_CANCEL to onCancel. Any other code becomes
        // onError with the code and the SDK's error text; for example, code -3 with errStr "x"
        // gives "weixin share error (-3):x".
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                GShareBaseUtility.doLogger("weixin share complete.");
                if (m_shareListener != null) {
                    m_shareListener.onComplete(m_platform.getPlatformType());
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                GShareBaseUtility.doLogger("weixin share canceled.");
                if (m_shareListener != null) {
                    m_shareListener.onCancel(m_platform.getPlatformType());
                }
                break;
            default:
                CharSequence err = TextUtils.concat("weixin share error (", String.valueOf(resp.errCode), "):", resp.errStr);
                GShareBaseUtility.doLogger("weixin share error, " + err.toString());
                if (m_shareListener != null) {
                    m_shareListener.onError(m_platform.getPlatformType(), err.toString());
                }
                break;
        }
    }

    /**
     * 构建交易流程
     */
    private String buildTransaction(String strType) {
        // Two shares of the same type within the same millisecond get the same id.
        return strType == null ? String.valueOf(System.currentTimeMillis()) : strType + System.currentTimeMillis();
    }

    /**
     * 获取微信API
     */
    public IWXAPI getWXApi(){
        // Null until onCreate has run. Both callback classes use this API to decode WeChat's
        // intent.
        return m_wxApi;
    }

    /**
     * 用于微信回调
     */
    private IWXAPIEventHandler m_wxAPIEventHandler = new IWXAPIEventHandler() {
        // The same handler object reaches both callback classes for both engines, so it must
        // ignore responses meant for the other engine; the transaction check below does that.
        @Override
        public void onResp(BaseResp baseResp) {
            if (!m_lastTransaction.equals(baseResp.transaction)) {
                return;
            }

            // 2: send-message-to-WeChat response
            if (baseResp.getType() == 2) {
                GShareWXEngine.this.onShareCallback((SendMessageToWX.Resp) baseResp);
            }
        }

        // Requests from WeChat are accepted and ignored.
        @Override
        public void onReq(BaseReq baseReq) {
        }
    };

    /**
     * Returns the same handler object every time; it is created together with the engine.
     */
    public IWXAPIEventHandler getWXEventHandler(){
        return m_wxAPIEventHandler;
    }
}
