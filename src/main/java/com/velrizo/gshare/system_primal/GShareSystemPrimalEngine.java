/*
 * Shares text or local media files by sending an Android ACTION_SEND or ACTION_SEND_MULTIPLE
 * intent aimed at a specific target app's activity. A single lazily created instance keeps the
 * context and a per-platform cache of ComponentName targets. share first checks the platform
 * config and its target component, then that the app is installed and that the platform accepts
 * the media kind. It then fills the intent with text or file URIs, a MIME type and a description
 * extra, wraps it in a chooser and starts it. Success is reported as soon as the activity starts,
 * not when the user finishes sharing in the target app.
 */
package com.velrizo.gshare.system_primal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import com.velrizo.gshare.GSharePlatformConfig;
import com.velrizo.gshare.GSharePlatformType;
import com.velrizo.gshare.listener.GShareListener;
import com.velrizo.gshare.share_media.GShareBaseMedia;
import com.velrizo.gshare.share_media.GShareSystemPrimalImageMedia;
import com.velrizo.gshare.share_media.GShareSystemPrimalMedia;
import com.velrizo.gshare.share_media.GShareSystemPrimalMusicMedia;
import com.velrizo.gshare.share_media.GShareSystemPrimalVideoMedia;
import com.velrizo.gshare.share_media.GShareTextMedia;
import com.velrizo.gshare.util.GShareBaseUtility;
import com.velrizo.gshare.util.GShareLogUtils;
import com.velrizo.gshare.util.GShareUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统原生分享实现逻辑控制类，采用单例的设计模式。
 */
public class GShareSystemPrimalEngine {

    // 单例对象。
    private static GShareSystemPrimalEngine sm_systemPrimalEngine = null;
    // 上下文对象。
    private Context m_context = null;
    // 平台类型对应的ComponentName对象。
    private final Map<GSharePlatformType, ComponentName> m_mapComponentName = new HashMap<>();
    //微信的api
    private IWXAPI api;


    /**
     * 通过构造函数初始化。
     * @param context - 上下文。
     */
    private GShareSystemPrimalEngine(Context context) {
        // The context is stored as given and later used to start activities and to build
        // FileProvider URIs.
        m_context = context;
    }

    /**
     * 获取对象。
     * @param context - 上下文。
     * @return - 引擎单例对象。
     */
    public static GShareSystemPrimalEngine getInstance(Context context) {
        // Only the first call creates the instance; later calls return it and ignore their context
        // argument.
        if (null == sm_systemPrimalEngine) {
            sm_systemPrimalEngine = new GShareSystemPrimalEngine(context);
        }
        return sm_systemPrimalEngine;
    }

    /**
     * 通过自定义平台类型获取其平台相关描述对象 ComponentName。
     * @param platformType - 平台类型。
     * @return - ComponentName 平台相关属性描述对象。
     */
    private ComponentName getPlatformComponentName(GSharePlatformType platformType) {
        // Components are built on first request and cached per platform type; types without a case
        // return null, are not cached, and make share report the platform as unsupported.
        ComponentName componentName = m_mapComponentName.get(platformType);
        if (null == componentName) {
            switch (platformType) {
                case WEIXIN_PLATFORM:
                    componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    m_mapComponentName.put(platformType, componentName);
                    break;
                case WEIXIN_CIRCLE_PLATFORM:
                    componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    m_mapComponentName.put(platformType, componentName);
                    break;
                case QQ_PLATFORM:
                    componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    m_mapComponentName.put(platformType, componentName);
                    break;
                case QZONE_PLATFORM:
                    componentName = new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                    m_mapComponentName.put(platformType, componentName);
                    break;
                case SINA_WB_PLATFORM:
                    componentName = new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                    m_mapComponentName.put(platformType, componentName);
                    break;
                default:
                    break;
            }
        }

        return componentName;
    }

    /**
     * Allowed media by platform: WEIXIN takes text, image and video; WEIXIN_CIRCLE takes only
     * images; QQ takes text, video, image and music; SINA_WB and QZONE take text and images. Any
     * other pairing returns false, so music sent to WEIXIN_PLATFORM ends with the "not supported"
     * error.
     */
    private boolean isPlatformSupportTheMedia(GSharePlatformType platformType, GShareBaseMedia media) {
        boolean isSupport = false;
        switch (platformType) {
            case WEIXIN_PLATFORM:
                if (media instanceof GShareTextMedia || media instanceof GShareSystemPrimalImageMedia || media instanceof GShareSystemPrimalVideoMedia)
                    isSupport = true;
                break;
            case WEIXIN_CIRCLE_PLATFORM:
                if (media instanceof GShareSystemPrimalImageMedia)
                    isSupport = true;
                break;
            case QQ_PLATFORM:
                if (media instanceof GShareTextMedia || media instanceof GShareSystemPrimalVideoMedia || media instanceof GShareSystemPrimalImageMedia || media instanceof GShareSystemPrimalMusicMedia)
                    isSupport = true;
                break;
            case SINA_WB_PLATFORM:
            case QZONE_PLATFORM:
                if (media instanceof GShareTextMedia || media instanceof GShareSystemPrimalImageMedia)
                    isSupport = true;
                break;
            default:
                break;
        }

        return isSupport;
    }

    /**
     * 通过系统分享的方式实现多媒体分享。
     * @param platformType - 分享平台类型。
     * @param shareMedia - 分享的媒体对象。
     * @param shareListener - 分享的回调监听器。
     */
    public void share(Activity activity, GSharePlatformType platformType, GShareBaseMedia shareMedia, GShareListener shareListener) {
        Uri uri;
        Intent intent;
        ArrayList<Uri> uris;
        GShareSystemPrimalMedia systemPrimalShareMedia;

        // With no context or no media, the method returns without calling the listener at all.
        if (null == m_context || null == shareMedia)
            return;

        // Both the platform config and a target component are required; either one missing ends
        // the share with onError.
        GSharePlatformConfig.GSharePlatform platform = GSharePlatformConfig.getPlatform(platformType);
        ComponentName componentName = getPlatformComponentName(platformType);
        if (null == platform || null == componentName) {
            String errInfo = "暂不支持当前选择的分享平台。平台类型：" + platformType;
            GShareLogUtils.e(errInfo);
            if (shareListener != null) {
                shareListener.onError(platformType, errInfo);
            }
            GShareBaseUtility.doLogger(errInfo);
            return;
        }

        // 检测是否安装了目标平台相关的APP，如果未安装直接给出错误信息，退出分享即可。返回分享失败的错误信息。
        if (!GShareUtils.isInstalled(m_context, componentName)) {
            String errInfo = platform.getRelatedAppName() + "未安装。";
            GShareLogUtils.e(errInfo);
            if (shareListener != null) {
                shareListener.onError(platformType, errInfo);
            }
            GShareBaseUtility.doLogger(errInfo);
            return;
        }

        // 检测当前的平台是否支持其对应的媒体类型，如果不支持给予相应的日志打印提示，退出分享流程。
        if (!isPlatformSupportTheMedia(platformType, shareMedia)) {
            String errInfo = "" + platform.getPlatformName() + "不支持分享" + shareMedia.getMediaName();
            GShareLogUtils.e(errInfo);
            if (shareListener != null) {
                shareListener.onError(platformType, errInfo);
            }
            GShareBaseUtility.doLogger(errInfo);
            return;
        }

        intent = new Intent(Intent.ACTION_SEND);
        // Text media carries its text in EXTRA_TEXT only; the type, stream and description steps
        // in the else branch apply only to file-based media.
        if (shareMedia instanceof GShareTextMedia) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, ((GShareTextMedia)shareMedia).getText());
        } else {
            // The cast assumes that any non-text media passing the support check is a
            // GShareSystemPrimalMedia.
            systemPrimalShareMedia = (GShareSystemPrimalMedia) shareMedia;
            // 获取所需分享媒体的路径
            List<String> filePaths = systemPrimalShareMedia.getMediaPaths();
            // An empty path list ends the share with onError before any intent is sent.
            if (filePaths.isEmpty()) {
                if (shareListener != null) {
                    shareListener.onError(platformType, "未传入媒体资源。");
                }
                GShareBaseUtility.doLogger("通过系统分享失败，未传入所需分享媒体的路径。");
                return;
            }

            // 单个媒体文件分享
            if (1 == filePaths.size()) {
                intent.setAction(Intent.ACTION_SEND);
                File file = new File(filePaths.get(0));
                // On Android R and above, the file is always exposed as a content URI under the
                // authority "<package>.gshare.fileprovider", without checking that it exists.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    String authority = m_context.getPackageName() + ".gshare.fileprovider";
                    uri = FileProvider.getUriForFile(m_context, authority, file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    // Below R a file URI is attached only for an existing regular file; otherwise
                    // no stream extra is added and the intent is still sent.
                    if (file.exists() && file.isFile()) {
                        if (shareMedia instanceof GShareSystemPrimalVideoMedia || shareMedia instanceof GShareSystemPrimalMusicMedia) {
                            uri = Uri.fromFile(file);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                        } else {
                            try {
                                uri = Uri.fromFile(new File(filePaths.get(0)));
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.setType("image/*");
                            } catch (Exception ex) {
                                try {
                                    ex.printStackTrace();
                                } catch (Exception exx) {
                                    exx.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } else { // 多个媒体文件分享
                // Below R, paths that are missing or are not regular files are skipped, so the URI
                // list can be shorter than filePaths.
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                uris = new ArrayList<>();
                boolean isSetImageType = false;
                for (String strFilePath : filePaths) {
                    // The test depends only on the media class, so each iteration gives the same
                    // answer: true for any media that is not video or music.
                    if (!(shareMedia instanceof GShareSystemPrimalVideoMedia) && !(shareMedia instanceof GShareSystemPrimalMusicMedia)) {
                        isSetImageType = true;
                    }
                    File file = new File(strFilePath);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        String authority = m_context.getPackageName() + ".gshare.fileprovider";
                        uri = FileProvider.getUriForFile(m_context, authority, file);
                        uris.add(uri);
                    } else {
                        if (file.exists() && file.isFile()) {
                            if (shareMedia instanceof GShareSystemPrimalVideoMedia || shareMedia instanceof GShareSystemPrimalMusicMedia) {
                                uri = Uri.fromFile(file);
                                uris.add(uri);
                            } else {
                                try {
                                    uri = Uri.fromFile(new File(strFilePath));
                                    uris.add(uri);
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }
                }
                // 非视频、音频的媒体设置为图片类型。
                if (isSetImageType) {
                    intent.setType("image/*");
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }

            // 按媒体对象给出的类型设置intent的类型。
            intent.setType(systemPrimalShareMedia.getMediaType());

            // Four platforms take the description under the standard EXTRA_TEXT key, while
            // WEIXIN_CIRCLE uses the "Kdescription" extra; other types never reach this point
            // because they have no component.
            switch (platformType) {
                case WEIXIN_PLATFORM:
                case QQ_PLATFORM:
                case QZONE_PLATFORM:
                case SINA_WB_PLATFORM: {
                    intent.putExtra("android.intent.extra.TEXT", systemPrimalShareMedia.getDescription());
                } break;
                case WEIXIN_CIRCLE_PLATFORM: {
                    intent.putExtra("Kdescription",systemPrimalShareMedia.getDescription());
                } break;
            }
        }

        Intent chooserIntent;
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // For Weibo only the package is fixed, so Android resolves the matching activity inside
        // it; the other platforms target the exact cached activity.
        if (componentName.getPackageName().equals("com.sina.weibo")) {
            intent.setPackage(componentName.getPackageName());
        } else {
            intent.setComponent(componentName);
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context; setFlags
            // replaces any flags the chooser intent already had.
            chooserIntent = Intent.createChooser(intent, "Share");
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            m_context.startActivity(chooserIntent);
            // onComplete here means only that the chooser launched without throwing.
            if (shareListener != null) {
                shareListener.onComplete(platformType);
            }
            GShareBaseUtility.doLogger("通过系统分享成功。");
        } catch (Exception e) {
            // Any launch exception, such as no activity being able to handle the intent, is logged
            // and reported to the listener with its message.
            String errInfo =  "通过系统分享失败，启动对应的APP失败，平台类型：" + platformType + "，错误信息为：" + e.getMessage();
            GShareBaseUtility.doLogger(errInfo);
            if (shareListener != null) {
                shareListener.onError(platformType, errInfo);
            }
        }
    }
}
