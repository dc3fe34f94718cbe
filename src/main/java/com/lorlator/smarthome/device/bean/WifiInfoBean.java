/*
 * Holds an SSID and a password fixed at construction. AddDeviceActivity reads both when it starts
 * provisioning.
 */
package com.lorlator.smarthome.device.bean;

/**
 * 配网用的 Wi-Fi 名称和密码
 */
public class WifiInfoBean {
    private final String ssid;
    private final String pwd;

    public WifiInfoBean(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPwd() {
        return pwd;
    }
}
