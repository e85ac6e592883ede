/*
 * Stand-in for the WeChat OpenSDK's BaseReq: a request the app hands to WeChat. toBundle writes
 * its fields into the Intent extras that IWXAPI.sendReq passes to the WeChat app.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle b) {
        b.putInt("wx_type", getType());
        b.putString("wx_transaction", transaction);
    }
}
