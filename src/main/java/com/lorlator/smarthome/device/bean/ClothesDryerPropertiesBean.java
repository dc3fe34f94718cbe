/*
 * Holds four int settings for a clothes dryer. Three of them are declared here and power is
 * inherited from MyParam; the bean can be filled through the four-argument constructor or the
 * setters.
 */
package com.lorlator.smarthome.device.bean;

/**
 * Extending MyParam supplies the power field and its accessors. Because MyParam's constructor is
 * package-private, this subclass has to stay in the same package.
 */
public class ClothesDryerPropertiesBean extends MyParam {

    @Override
    public String toString() {
        // The inherited power field can be read directly because it is package-private in a class
        // in the same package. It is printed last, even though it is the constructor's first
        // argument.
        return "ClothesDryerPropertiesBean{" +
               "warm_clothes=" + warm_clothes +
               ", oven_dry=" + oven_dry +
               ", uv_lamp=" + uv_lamp +
               ", power=" + power +
               '}';
    }

    public ClothesDryerPropertiesBean() {
    }

    /**
     * The argument order is power, warm_clothes, oven_dry, uv_lamp. All four are plain ints with
     * no range check, so any value is stored as given.
     */
    public ClothesDryerPropertiesBean(int power, int warm_clothes, int oven_dry, int uv_lamp) {
        this.power = power;
        this.warm_clothes = warm_clothes;
        this.oven_dry = oven_dry;
        this.uv_lamp = uv_lamp;
    }

    /**
     * 暖衣
     */
    private int warm_clothes;

    public int getWarm_clothes() {
        return warm_clothes;
    }

    public void setWarm_clothes(int warm_clothes) {
        this.warm_clothes = warm_clothes;
    }

    /**
     * 烘干
     */
    private int oven_dry;

    public int getOven_dry() {
        return oven_dry;
    }

    public void setOven_dry(int oven_dry) {
        this.oven_dry = oven_dry;
    }

    /**
     * 紫外线杀菌灯
     */
    private int uv_lamp;

    public int getUv_lamp() {
        return uv_lamp;
    }

    public void setUv_lamp(int uv_lamp) {
        this.uv_lamp = uv_lamp;
    }
}
