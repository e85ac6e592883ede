/*
 * Lets an activity owned by the host app act as the WeChat SDK's event handler without extending a
 * base class. The host calls onCreate, and onNewIntent for later intents; each call fetches the
 * friend and timeline share engines, re-initializes them with their platform configs, and passes
 * the activity's current intent to the friend engine's IWXAPI. The SDK then calls onResp or onReq
 * here. Those calls are forwarded to the engines' own handlers, and each handler acts only on
 * responses whose transaction it issued.
 */
package com.velrizo.gshare.weixin;

import android.app.Activity;

import com.velrizo.gshare.GShareInterface;
import com.velrizo.gshare.GSharePlatformConfig;
import com.velrizo.gshare.GSharePlatformType;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class GShareWXCallback implements IWXAPIEventHandler {

    protected GShareWXEngine m_wxEngine = null;
    protected GShareWXEngine m_wxCircleEngine = null;
    public void onCreate(Activity context){
        initWXEngine(context);
    }

    private void initWXEngine(Activity context){
        GShareInterface shareInterface = GShareInterface.getInstance(context.getApplicationContext());
        if(shareInterface != null) {
            m_wxCircleEngine = (GShareWXEngine) GShareInterface.getShareEngine(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM);
            if (m_wxCircleEngine != null) {
                m_wxCircleEngine.onCreate(context.getApplicationContext(), GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_CIRCLE_PLATFORM));
            }

            m_wxEngine = (GShareWXEngine) GShareInterface.getShareEngine(GSharePlatformType.WEIXIN_PLATFORM);
            if (m_wxEngine != null) {
                m_wxEngine.onCreate(context.getApplicationContext(), GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_PLATFORM));
                IWXAPI api = m_wxEngine.getWXApi();
                if (api != null) {
                    // handleIntent gives the intent to the SDK, which reports what the intent
                    // carried through this object's onReq or onResp.
                    api.handleIntent(context.getIntent(), this);
                }
            }
        }
    }

    public final void onNewIntent(Activity context){
        // The host must call setIntent with the new intent before calling this, because
        // initWXEngine reads context.getIntent() and would otherwise decode the launch intent
        // again.
        initWXEngine(context);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (m_wxEngine != null && resp != null) {
            try{
                m_wxEngine.getWXEventHandler().onResp(resp);
            }catch(Exception e){

            }
        }
        // Every response goes to both engines. Each engine compares the transaction with the one
        // it last sent, so only the engine that made the share reports a result.
        if (m_wxCircleEngine != null && resp != null) {
            try{
                m_wxCircleEngine.getWXEventHandler().onResp(resp);
            }catch(Exception e){

            }

        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (m_wxEngine != null) {
            m_wxEngine.getWXEventHandler().onReq(baseReq);
        }
    }
}
