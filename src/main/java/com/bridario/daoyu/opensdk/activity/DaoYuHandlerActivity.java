/*
 * Receives the DaoYu authorization callback intent and passes it to a DYAPI built from this
 * activity, with the activity itself as the event handler, then finishes at once. onResp is the
 * hook that receives the parsed OpenApiResp, and here it does nothing.
 */
package com.bridario.daoyu.opensdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bridario.daoyu.opensdk.model.OpenApiResp;
import com.bridario.daoyu.opensdk.openapi.DYAPI;
import com.bridario.daoyu.opensdk.openapi.DYAPIEventHandler;
import com.bridario.daoyu.opensdk.openapi.DYAPIFactory;

/**
 * 玩家认证授权结果回调任务页
 **/
public class DaoYuHandlerActivity extends Activity implements DYAPIEventHandler {
    public DYAPI api;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = DYAPIFactory.crateDYAPI(this);
        api.handleIntent(this.getIntent(), this);
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new callback intent instead of the one
        // that first created the activity.
        this.setIntent(intent);
        // api is assigned only in onCreate, so the null check skips handling if it was never set.
        if (api != null) api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onResp(OpenApiResp resp) {

    }
}
