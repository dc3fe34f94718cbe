/*
 * Holds a single qrKey string, the same kind of value DeviceApi.BindDeviceByShared sends under the
 * key qrKey.
 */
package com.lorlator.smarthome.device.bean;

public class QRKeyBean {
    private String qrKey;

    public String getQrKey() {
        return qrKey;
    }

    public void setQrKey(String qrKey) {
        this.qrKey = qrKey;
    }
}
