/*
 * Holds a heater's reported properties, each wrapped in a ValueBean: the two temperatures as
 * Double and every switch, level and timer as Integer. The fields start as null and are only
 * filled through their setters. A property the device did not report therefore stays null, and
 * reading code has to allow for that.
 */
package com.lorlator.smarthome.device.bean;

public class HeaterPropertiesBean {

    /**
     * 童锁开关
     */
    private ValueBean<Integer> ChildLockSwitch;

    public ValueBean<Integer> getChildLockSwitch() {
        return ChildLockSwitch;
    }

    public void setChildLockSwitch(ValueBean<Integer> childLockSwitch) {
        ChildLockSwitch = childLockSwitch;
    }


    /**
     * 目标温度
     */
    private ValueBean<Double> TargetTemperature;

    public ValueBean<Double> getTargetTemperature() {
        return TargetTemperature;
    }

    public void setTargetTemperature(ValueBean<Double> targetTemperature) {
        TargetTemperature = targetTemperature;
    }


    /**
     * 当前温度
     */
    private ValueBean<Double> CurrentTemperature;

    public ValueBean<Double> getCurrentTemperature() {
        return CurrentTemperature;
    }

    public void setCurrentTemperature(ValueBean<Double> currentTemperature) {
        CurrentTemperature = currentTemperature;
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
     * 加热开关
     */
    private ValueBean<Integer> HeatSwitch;

    public ValueBean<Integer> getHeatSwitch() {
        return HeatSwitch;
    }

    public void setHeatSwitch(ValueBean<Integer> heatSwitch) {
        HeatSwitch = heatSwitch;
    }


    /**
     * 加热档位
     */
    private ValueBean<Integer> HeatLevel;

    public ValueBean<Integer> getHeatLevel() {
        return HeatLevel;
    }

    public void setHeatLevel(ValueBean<Integer> heatLevel) {
        HeatLevel = heatLevel;
    }


    /**
     * 净化开关
     */
    private ValueBean<Integer> PurifierSwitch;

    public ValueBean<Integer> getPurifierSwitch() {
        return PurifierSwitch;
    }

    public void setPurifierSwitch(ValueBean<Integer> purifierSwitch) {
        PurifierSwitch = purifierSwitch;
    }


    /**
     * 净化档位
     */
    private ValueBean<Integer> PurifierLevel;

    public ValueBean<Integer> getPurifierLevel() {
        return PurifierLevel;
    }

    public void setPurifierLevel(ValueBean<Integer> purifierLevel) {
        PurifierLevel = purifierLevel;
    }


    /**
     * 负离子开关
     */
    private ValueBean<Integer> IonsSwitch;

    public ValueBean<Integer> getIonsSwitch() {
        return IonsSwitch;
    }

    public void setIonsSwitch(ValueBean<Integer> ionsSwitch) {
        IonsSwitch = ionsSwitch;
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
     * 本地定时器
     */
    private ValueBean<Integer> LocalTimer;

    public ValueBean<Integer> getLocalTimer() {
        return LocalTimer;
    }

    public void setLocalTimer(ValueBean<Integer> localTimer) {
        LocalTimer = localTimer;
    }

    /**
     * 更换滤芯屏幕
     */
    private ValueBean<Integer> ReplaceScreen;

    public ValueBean<Integer> getReplaceScreen() {
        return ReplaceScreen;
    }

    public void setReplaceScreen(ValueBean<Integer> replaceScreen) {
        ReplaceScreen = replaceScreen;
    }


}
