/*
 * An Activity form of the same WeChat callback. On creation and on each new intent it
 * re-initializes the friend and timeline share engines, then lets the friend engine's IWXAPI
 * decode the current intent with this activity as the handler. Responses are forwarded to both
 * engines and requests only to the friend engine. The activity finishes itself after either call,
 * so it lives only long enough to deliver one callback.
 */
package com.velrizo.gshare.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velrizo.gshare.GShareInterface;
import com.velrizo.gshare.GSharePlatformConfig;
import com.velrizo.gshare.GSharePlatformType;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class GShareWXCallbackActivity extends Activity implements IWXAPIEventHandler {


    protected GShareWXEngine m_wxEngine = null;
    protected GShareWXEngine m_wxCircleEngine = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWXEngine();
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initWXEngine, because initWXEngine reads getIntent(); without
        // it the original launch intent would be decoded a second time.
        setIntent(intent);
        initWXEngine();
    }

    private void initWXEngine(){
        initWXEngineForGShare(getApplicationContext());
        if (m_wxEngine != null) {
            IWXAPI api = m_wxEngine.getWXApi();
            if (api != null) {
                // The SDK reports what this intent carried by calling onReq or onResp on this
                // activity.
                api.handleIntent(getIntent(), this);
            }
        }
    }

    /**
     * The context argument only reaches GShareInterface.getInstance; both engines are always set
     * up with this activity's application context, whatever is passed.
     */
    public void initWXEngineForGShare(Context context){
        GShareInterface shareInterface = GShareInterface.getInstance(context);
        if(shareInterface != null) {
            m_wxCircleEngine = (GShareWXEngine) GShareInterface.getShareEngine(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM);
            if (m_wxCircleEngine != null) {
                m_wxCircleEngine.onCreate(getApplicationContext(), GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM));
            }

            m_wxEngine = (GShareWXEngine) GShareInterface.getShareEngine(GSharePlatformType.WEIXIN_PLATFORM);
            if (m_wxEngine != null) {
                m_wxEngine.onCreate(getApplicationContext(), GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_PLATFORM));
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (m_wxEngine != null && resp != null) {
            try{
                m_wxEngine.getWXEventHandler().onResp(resp);
            }catch(Exception e){

            }
        }
        // Both engines receive the response, but only the one whose last transaction matches it
        // notifies its listener.
        if (m_wxCircleEngine != null && resp != null) {
            try{
                m_wxCircleEngine.getWXEventHandler().onResp(resp);
            }catch(Exception e){

            }

        }
        // finish runs even when both engines are null or a handler threw, because exceptions from
        // the handlers are caught above.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        if (m_wxEngine != null) {
            m_wxEngine.getWXEventHandler().onReq(req);
        }
        finish();
    }
}
