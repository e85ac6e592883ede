package com.bridario.daoyu.opensdk.openapi;

import com.bridario.daoyu.opensdk.model.OpenApiResp;

/** Receives the DaoYu app's answer to an auth request (DYAPI.handleIntent). */
public interface DYAPIEventHandler {
    void onResp(OpenApiResp resp);
}
