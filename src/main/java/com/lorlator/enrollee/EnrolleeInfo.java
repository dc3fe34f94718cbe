/*
 * Mutable holder for one provisioning attempt: the Bluetooth device to connect to, plus the
 * productKey and mac slots that are filled in afterwards through the setters.
 */
package com.lorlator.enrollee;

import android.bluetooth.BluetoothDevice;

/**
 * 入网信息：待配网的设备，配网后由设备返回 productKey 与 mac
 */
public class EnrolleeInfo {
    /**
     * Fixed to BluFi: the field is final and has no setter, so getLinkType reports the same value
     * for every instance.
     */
    private final int linkType = LinkTypes.LINK_TYPE_BLUFI;
    private BluetoothDevice bluetoothDevice;
    private String productKey;
    private String mac;

    public int getLinkType() {
        return linkType;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
