/*
 * Holds the clothes dryer's settings: power, inherited from Param, plus three ints of its own. The
 * empty constructor leaves every field at 0 so the setters can fill them.
 */
package com.lorlator.iot.bean;

public class ClothesDryerParam extends Param {

    public ClothesDryerParam() {
    }

    public ClothesDryerParam(int power, int warm_clothes, int oven_dry, int uv_lamp) {
        // power is package-private in Param, so this same-package subclass assigns it directly.
        this.power = power;
        this.warm_clothes = warm_clothes;
        this.oven_dry = oven_dry;
        this.uv_lamp = uv_lamp;
    }

    private int warm_clothes;
    private int oven_dry;
    private int uv_lamp;

    public int getWarm_clothes() {
        return warm_clothes;
    }

    public void setWarm_clothes(int warm_clothes) {
        this.warm_clothes = warm_clothes;
    }

    public int getOven_dry() {
        return oven_dry;
    }

    public void setOven_dry(int oven_dry) {
        this.oven_dry = oven_dry;
    }

    public int getUv_lamp() {
        return uv_lamp;
    }

    public void setUv_lamp(int uv_lamp) {
        this.uv_lamp = uv_lamp;
    }
}
