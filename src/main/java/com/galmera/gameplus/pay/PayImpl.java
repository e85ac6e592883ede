/*
 * Starts a payment: it installs the static exit listener on PayActivity and launches that activity
 * with the order model as the "orderData" extra. When the activity exits, the listener turns its
 * code and order id into a PayCallback result. Code -1 is a cancel, and a missing order id is a
 * failure. Any other case triggers an asynchronous order-status check that decides between success
 * and failure. Every result carries one map holding the caller's identifiers, the order id
 * returned by the page and the name of the exit path.
 */
package com.galmera.gameplus.pay;

import android.app.Activity;
import android.content.Intent;

import com.velrizo.sdk.common.Constants;
import com.galmera.gameplus.callback.PayCallback;
import com.galmera.gameplus.config.Assembly;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.sdk.SdkProvider;
import com.galmera.gameplus.utils.GLRequestExecutor;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

public class PayImpl {
    private static  final String TAG = "PayImpl";
    public static void goPayActivity(final Activity _context, final String _userId, final String groupId,final String _orderid, final String _areaId, final String _productId, final String _extend, final PayCallback _callback, OrderModel mordermodel) {
        // The listener is a single static field, so a later call replaces it. It captures this
        // call's arguments, which all end up in retMap.
        PayActivity.event = new PayActivity.ExitPayActivityEvent() {
            @Override
            public void onEvent(int code, String orderId, String actionName) {
                Map<String, String> retMap = new HashMap<String, String>();
                retMap.put("S_orderid", orderId);
                retMap.put("orderid", _orderid);
                retMap.put("areaid", _areaId);
                retMap.put("productid", _productId);
                retMap.put("extend", _extend);
                retMap.put("userid",_userId);
                retMap.put("groupId",groupId);
                retMap.put("actionName",actionName);
                // -1 is the only cancel code. Any other code, including the 0 sent by the back
                // key, window close and timeout, goes on to the order id check.
                if (code == -1) {
                    if (null != _callback) {
                        _callback.callback(Constants.ERROR_PAY_CANCEL, ErrorCodeUtil.getMessageByErrorCode(
                                "-10869609", "取消支付"), retMap);
                    }
                } else {
                    // The back-key and window-close exits send a null id, so they report failure
                    // here without checking the order status.
                    if (StringUtils.isNull(orderId)) {
                        if (null != _callback) {
                            _callback.callback(Constants.ERROR_PAY_FAILED, ErrorCodeUtil.getMessageByErrorCode(
                                    "-10869604", "支付失败，请稍后再试"), retMap);
                        }
                    } else {
                            // Passing Assembly.isPortrait back in leaves that flag as it was. Only
                            // an order id supplied with the exit reaches the status check.
                            checkOrderStatus(_context, orderId, Assembly.isPortrait, new CheckPayOrderStatusCallback() {
                                @Override
                                public void callback(int errCode, String orderParam) {
                                    if (_callback != null) {
                                        // Status 0 means the order is paid. The SDK provider is
                                        // told first, with a copy of retMap plus order_id and
                                        // action_name, and then the caller gets the result. An
                                        // order with a non-empty code key gets the separate QR
                                        // success code.
                                        if (errCode == 0) {
                                            Map<String, String> payInfo = new HashMap<String, String>(retMap);
                                            payInfo.put("order_id", orderId);
                                            payInfo.put("action_name", actionName);
                                            SdkProvider.getInstance().notifyAfterPayFinished(_context, payInfo);
                                            if(StringUtils.isNotEmpty(mordermodel.getCodeKey())){
                                                _callback.callback(Constants.ERROR_CODE_QR_PAY_SUCCESS, "扫码支付成功。", retMap);
                                            }else{
                                                _callback.callback(0, "支付成功。", retMap);
                                            }
                                        } else if (errCode == -1) {
                                            Log.debug(TAG,"玩家放弃等待...........");
                                            _callback.callback(Constants.ERROR_PAY_FAILED, ErrorCodeUtil.getMessageByErrorCode(
                                                    "-10869604", "支付失败，请稍后再试"), retMap);
                                        } else {
                                            _callback.callback(Constants.ERROR_PAY_FAILED, ErrorCodeUtil.getMessageByErrorCode(
                                                    "-10869604", "支付失败，请稍后再试"), retMap);
                                        }
                                    }
                                }
                            });
                    }
                }
            }
        };

        Intent intent = new Intent(_context, PayActivity.class);
        intent.putExtra("orderData", mordermodel);
        _context.startActivity(intent);
    }

    /**
     * Runs the status check on GLRequestExecutor.doAsync. The wrapping callback passes the status
     * code and order id through unchanged.
     */
    private static void checkOrderStatus(Activity _context, String _orderid, boolean _isPortrait, final CheckPayOrderStatusCallback callback) {
        Assembly.isPortrait = _isPortrait;
        CheckPayOrderStatusThread mThread = new CheckPayOrderStatusThread(_context, _orderid, new CheckPayOrderStatusCallback() {
            @Override

            public void callback(int errcode, String orderid) {
                callback.callback(errcode, orderid);
            }
        });
        GLRequestExecutor.doAsync(mThread);
    }
}
