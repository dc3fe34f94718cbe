/*
 * Plain holder pairing a method name with a device name, a product key and a Param.
 */
package com.lorlator.iot.bean;

public class PropertiesBean {

    private String method;
    private String device_name;
    private String product_key;
    /**
     * Typed as the base class, so it can hold a ClothesDryerParam or a WaterFanParam, and getParam
     * returns it as Param.
     */
    private Param param;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

}
