/*
 * Base for share engines: every hook is an empty default and isInstall answers true, so a subclass
 * overrides only what its platform needs, getting config in onCreate, media in share and results
 * in onActivityResult.
 */
package com.velrizo.gshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrizo.gshare.listener.GShareListener;
import com.velrizo.gshare.share_media.GShareBaseMedia;

/**
 * 分享引擎基类
 */
public abstract class GShareBaseEngine {

    public boolean isInstall() {
        return true;
    }

    public void onCreate(Context context, GSharePlatformConfig.GSharePlatform platformConfig) {
    }

    public void share(Activity context, GShareBaseMedia content, GShareListener listener) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
