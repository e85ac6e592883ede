/*
 * Callback contract notified when a dialog closes, telling whether it succeeded.
 */
package com.ralbelio.pushnotificationservice;

public interface GPushInitListener {

    /**
     * 弹窗关闭回调
     */
    void dialogDismiss(boolean isSuccess);
}
