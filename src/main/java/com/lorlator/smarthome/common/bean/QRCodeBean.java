/*
 * Plain bean holding the three fields of a QR code's content; it has no logic of its own.
 */
package com.lorlator.smarthome.common.bean;

/**
 * 二维码内容: uid 固定为 "Lorlator", type 3 为设备分享, data 为分享 key
 */
public class QRCodeBean {
    private String uid;
    private int type;
    private String data;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
