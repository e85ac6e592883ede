/*
 * Single-method callback that GDeviceInterface.init stores in EquipmentPO to signal that gathering
 * has finished.
 */
package com.ralbelio.gdevice;

/**
 * 初始化接口回调，用于子线程初始化
 **/

public interface InitCallback {
    public void initFinish();
}
