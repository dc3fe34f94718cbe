/*
 * Base bean holding the int power flag, 0 for off and 1 for on. Its package-private constructor
 * limits subclasses to this package.
 */
package com.lorlator.smarthome.device.bean;

public class MyParam {
    MyParam(){}
    /**
     * 电源开关
     * <p>
     * 0 关
     * <p>
     * 1 开
     */
    int power;

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }
}
