/*
 * Carries one device's identifiers and names. In SelectDeviceListAdapter, the product key picks
 * the device image, and UIUtils turns the whole bean into the name shown.
 */
package com.lorlator.smarthome.main.bean;

public class DeviceBean {
    private String iotId;
    private String nickName;
    private String productName;
    private String productKey;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    @Override
    public String toString() {
        // Each field is quoted as it stands, so unset ones print as 'null', for example
        // DeviceBean{iotId='null', ...}.
        return "DeviceBean{" +
               "iotId='" + iotId + '\'' +
               ", nickName='" + nickName + '\'' +
               ", productName='" + productName + '\'' +
               ", productKey='" + productKey + '\'' +
               '}';
    }
}
