/*
 * Wraps a caller's share listener so that each share event is logged through GShareLogUtils before
 * being forwarded. Completion, error and cancel also report a result status and message to
 * GLogUtils.shareResult using the stored context; opening the target app is only logged and
 * forwarded. The wrapped listener may be null, in which case events are still logged and reported
 * but go nowhere else.
 */
package com.velrizo.gshare;

import android.content.Context;

import com.velrizo.gshare.listener.GShareListener;
import com.velrizo.gshare.util.GShareLogUtils;
import com.velrizo.gshare.util.glog.GLogUtils;
import com.velrizo.gshare.util.glog.GShareResult;

class GShareLogListener implements GShareListener {
    private static final String TAG = "GShareLogListener";

    private GShareListener gShareListener;
    private Context context;

    public GShareLogListener(Context context, GShareListener gShareListener) {
        this.context = context;
        this.gShareListener = gShareListener;
    }

    @Override
    public void onComplete(GSharePlatformType platformType) {
        GShareLogUtils.i(TAG, " onComplete " + platformType);
        GLogUtils.shareResult(context, GShareResult.SUCCESS, "分享成功");
        if (gShareListener != null) {
            gShareListener.onComplete(platformType);
        }
    }

    @Override
    public void onError(GSharePlatformType platformType, String errorMsg) {
        GShareLogUtils.i(TAG, " onError " + platformType);
        // The error text is reported unchanged, so the log carries whatever message the share
        // engine produced.
        GLogUtils.shareResult(context, GShareResult.FAILED, errorMsg);
        if (gShareListener != null) {
            gShareListener.onError(platformType, errorMsg);
        }
    }

    @Override
    public void onCancel(GSharePlatformType platformType) {
        GShareLogUtils.i(TAG, " onCancel " + platformType);
        GLogUtils.shareResult(context, GShareResult.CANCEL, "取消分享");
        if (gShareListener != null) {
            gShareListener.onCancel(platformType);
        }
    }

    @Override
    public void onOpen(GSharePlatformType platformType) {
        GShareLogUtils.i(TAG, " onOpen " + platformType);
        if (gShareListener != null) {
            gShareListener.onOpen(platformType);
        }
    }
}
