/*
 * Stand-in for the WeChat OpenSDK's PayReq: a payment order handed to the WeChat app.
 */
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The SDK's PayReq also carries extData and signType; this stub neither holds nor writes them.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }

    @Override
    public void toBundle(Bundle b) {
        super.toBundle(b);
        b.putString("wx_pay_appId", appId);
        b.putString("wx_pay_partnerId", partnerId);
        b.putString("wx_pay_prepayId", prepayId);
        b.putString("wx_pay_packageValue", packageValue);
        b.putString("wx_pay_nonceStr", nonceStr);
        b.putString("wx_pay_timeStamp", timeStamp);
        b.putString("wx_pay_sign", sign);
    }
}
