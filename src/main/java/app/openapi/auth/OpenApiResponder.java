package app.openapi.auth;

import android.content.Context;
import android.os.Bundle;

import app.openapi.launch.EntryLauncher;

import com.bridario.daoyu.opensdk.model.OpenApiReq;

/**
 * Process-wide holder of the one OpenApi request awaiting a reply.
 */
public class OpenApiResponder {
    public static OpenApiResponder instance = null;
    public OpenApiReq pendingRequest;

    public static OpenApiResponder getInstance() {
        if (instance == null) {
            synchronized (OpenApiResponder.class) {
                if (instance == null) {
                    instance = new OpenApiResponder();
                }
            }
        }

        return instance;
    }


    /**
     * With checkRequest true, nothing is sent unless a request is pending. With false, a reply
     * goes out even with no request, carrying null app and client ids.
     */
    public void sendResult(Context context, boolean checkRequest, int code, String errMsg) {
        if (checkRequest && pendingRequest == null) {
            return;
        }

        String appId = null, clientId = null;
        if (pendingRequest != null) {
            appId = pendingRequest.appId;
            clientId = pendingRequest.clientId;
        }
        // Cleared before launching, so each pending request gets at most one reply.
        this.pendingRequest = null;

        Bundle bundle = new Bundle();
        bundle.putInt("_dy_opensdk_resp_code", code);
        bundle.putString("_dy_opensdk_resp_err_msg", errMsg);
        // The open id is always sent as null from here.
        bundle.putString("_dy_opensdk_resp_open_id", null);
        bundle.putString("_dy_opensdk_resp_app_id", appId);
        bundle.putString("_dy_opensdk_resp_client_id", clientId);

        EntryLauncher.launchEntryActivity(context, bundle);
    }
}
