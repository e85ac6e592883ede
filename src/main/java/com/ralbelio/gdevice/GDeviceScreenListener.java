/*
 * Single-method callback registered through GDeviceInterface.setScreenChangeListener for
 * resolution changes.
 */
package com.ralbelio.gdevice;

/**
 * 分辨率变化的回调
 **/

public interface GDeviceScreenListener {
    void changed();
}
