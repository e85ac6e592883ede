/*
 * Stand-in for the WeChat OpenSDK's SendAuth: the login request (scope, state) and its answer
 * (the authorization code and the state sent back).
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }

        @Override
        public void toBundle(Bundle b) {
            super.toBundle(b);
            b.putString("wx_scope", scope);
            b.putString("wx_state", state);
        }
    }

    /**
     * Unlike the SDK, toBundle is not overridden here, so code and state never get written;
     * fromBundle still reads them.
     */
    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }

        @Override
        public void fromBundle(Bundle b) {
            super.fromBundle(b);
            code = b.getString("wx_code");
            state = b.getString("wx_state");
        }
    }
}
