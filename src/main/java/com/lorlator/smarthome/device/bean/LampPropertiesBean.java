/*
 * Holds a lamp's reported properties as ValueBean wrappers: the battery level as Double and the
 * four switches as Integer. Each field stays null until its setter runs, so callers need null
 * checks on anything the device did not report.
 */
package com.lorlator.smarthome.device.bean;

public class LampPropertiesBean {

    /**
     * 电池电量
     */
    private ValueBean<Double> BatteryPercentage;

    public ValueBean<Double> getBatteryPercentage() {
        return BatteryPercentage;
    }

    public void setBatteryPercentage(ValueBean<Double> batteryPercentage) {
        BatteryPercentage = batteryPercentage;
    }


    /**
     * 电源开关
     */
    private ValueBean<Integer> PowerSwitch;

    public ValueBean<Integer> getPowerSwitch() {
        return PowerSwitch;
    }

    public void setPowerSwitch(ValueBean<Integer> powerSwitch) {
        PowerSwitch = powerSwitch;
    }


    /**
     * 睡眠开关
     */
    private ValueBean<Integer> Sleep;

    public ValueBean<Integer> getSleep() {
        return Sleep;
    }

    public void setSleep(ValueBean<Integer> sleep) {
        Sleep = sleep;
    }

    /**
     * 夜灯控制
     */
    private ValueBean<Integer> LightCtrlSwitch;

    public ValueBean<Integer> getLightCtrlSwitch() {
        return LightCtrlSwitch;
    }

    public void setLightCtrlSwitch(ValueBean<Integer> lightCtrlSwitch) {
        LightCtrlSwitch = lightCtrlSwitch;
    }

    /**
     * 低功率开关
     */
    private ValueBean<Integer> LowPowerSwitch;

    public ValueBean<Integer> getLowPowerSwitch() {
        return LowPowerSwitch;
    }

    public void setLowPowerSwitch(ValueBean<Integer> lowPowerSwitch) {
        LowPowerSwitch = lowPowerSwitch;
    }
}
