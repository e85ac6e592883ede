/*
 * Stand-in for the WeChat OpenSDK's IWXAPIEventHandler: receives what IWXAPI.handleIntent finds
 * in an Intent from the WeChat app.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
