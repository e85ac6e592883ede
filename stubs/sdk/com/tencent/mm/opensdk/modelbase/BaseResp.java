/*
 * Stand-in for the WeChat OpenSDK's BaseResp: the answer the WeChat app delivers to the app's
 * entry activity as Intent extras (wx_type, wx_errCode, wx_errStr, wx_transaction, wx_openId and
 * the fields of each subclass). toBundle writes them, fromBundle reads them back.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public void toBundle(Bundle b) {
        b.putInt("wx_type", getType());
        b.putInt("wx_errCode", errCode);
        b.putString("wx_errStr", errStr);
        b.putString("wx_transaction", transaction);
        b.putString("wx_openId", openId);
    }

    public void fromBundle(Bundle b) {
        errCode = b.getInt("wx_errCode");
        errStr = b.getString("wx_errStr");
        transaction = b.getString("wx_transaction");
        openId = b.getString("wx_openId");
    }
}
