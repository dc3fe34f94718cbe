/*
 * Receives a device id and its new online state.
 */
package com.lorlator.iot.listener;

public interface IotDeviceStatusChangeListener {

    void onStatus(String sn, boolean online);
}
