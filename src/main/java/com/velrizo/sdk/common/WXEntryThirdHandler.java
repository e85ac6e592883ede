/*
 * Forwards WeChat open SDK callbacks from the entry activity to one listener through a lazily
 * created singleton. handle must run first: it creates the IWXAPI with the configured app id,
 * registers it, stores the listener and registers this object with GHomeWXEntryActivity. The
 * activity's create and new-intent events pass the intent to handleIntent, whose onReq and onResp
 * callbacks reach the listener, and the activity is then finished. destroy detaches all of this.
 */
package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.log.Log;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryThirdHandler implements GHomeActivityListener, IWXAPIEventHandler {
    private final String TAG = getClass().getSimpleName();

    private static WXEntryThirdHandler INSTANCE;
    /**
     * Created once by handle and kept until destroy; while it is null, incoming intents are
     * ignored.
     */
    private IWXAPI api;
    private WXEntryThirdHandlerListener wxEntryThirdHandlerListener;
    private WXEntryThirdHandler() {
    }

    @Override
    public void onReq(BaseReq req) {
        Log.debug(TAG, "onReq");
        if(wxEntryThirdHandlerListener!=null){
            wxEntryThirdHandlerListener.onReq(req);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.debug(TAG, "onResp");
        if(wxEntryThirdHandlerListener!=null){
            wxEntryThirdHandlerListener.onResp(resp);
        }
    }

    public void destroy() {
        Log.debug(TAG, "destroy");
        // Unregisters from the entry activity before dropping the listener and API, so a later
        // handle call creates a new API.
        GHomeWXEntryActivity.destroyWXEntryListener();
        wxEntryThirdHandlerListener = null;
        api = null;
    }

    @Override
    public void onCreate(Activity mActivity) {
        Log.debug(TAG, "onCreate");
        if (api != null)
            api.handleIntent(mActivity.getIntent(), this);
        // The activity finishes whether or not an intent was handled.
        mActivity.finish();
    }

    @Override
    public void onNewIntent(Intent intent, Activity mActivity) {
        Log.debug(TAG, "onNewIntent");
        // Replacing the stored intent makes later getIntent calls on the activity return this one.
        mActivity.setIntent(intent);
        if (api != null)
            api.handleIntent(intent, this);
        mActivity.finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.debug(TAG, "onActivityResult");
        if (api != null)
            api.handleIntent(data, this);
    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static WXEntryThirdHandler getInstance() {
        Log.debug("WXEntryThirdHandler", "getInstance");
        if (null == INSTANCE)
            INSTANCE = new WXEntryThirdHandler();
        return INSTANCE;
    }


    public void handle(Context context,WXEntryThirdHandlerListener wxEntryThirdHandlerListener) {
        Log.debug(TAG, "getInstance");
        // A second call reuses the existing API and only swaps the listener, while registerApp
        // still runs on every call.
        if(api==null)
            api = WXAPIFactory.createWXAPI(context, Config.WEIXIN_APPID, true);
        api.registerApp(Config.WEIXIN_APPID);
        this.wxEntryThirdHandlerListener = wxEntryThirdHandlerListener;
        GHomeWXEntryActivity.setWXEntryListener(this);
    }

    public interface WXEntryThirdHandlerListener{
        void onReq(BaseReq req);
        void onResp(BaseResp resp);
    }
}
