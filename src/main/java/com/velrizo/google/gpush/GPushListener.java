/*
 * Callback that GPush.notifyByAlarm passes, with each scheduled NotifyObject, to AlarmTimerUtil.
 */
package com.velrizo.google.gpush;

public interface GPushListener {
    void onResult(int code, String text, NotifyObject notifyObject);
}
