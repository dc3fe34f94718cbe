/*
 * Generic envelope for a device call: the method name, the device_name and product_key that
 * identify the target, and a typed param object of type T. All four fields start as null until
 * their setters are called, and nothing here checks that they are consistent with one another.
 */
package com.lorlator.smarthome.device.bean;

public class MyThingBean<T> {
    /**
     * 调用的方法
     */
    private String method;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * 设备id
     */
    private String device_name;

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    /**
     * 设备类型
     */
    private String product_key;

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    /**
     * 请求参数为对象，T为对象的类型
     */
    private T param;

    public T getParam() {
        return param;
    }

    public void setParam(T param) {
        this.param = param;
    }
}
