/*
 * Stand-in for the Heytap (OPPO) push SDK's callback interface: results of register and the other
 * requests made through HeytapPushManager.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);
    void onUnRegister(int code);
    void onGetPushStatus(int code, int status);
    void onGetNotificationStatus(int code, int status);
    void onError(int code, String message);
    void onSetPushTime(int code, String result);
}
