/*
 * Pairs a device property value of any type with the time it was reported.
 */
package com.lorlator.smarthome.device.bean;

/**
 * 设备属性: 值和上报时间
 */
public class ValueBean<T> {
    private T value;
    private long time;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
