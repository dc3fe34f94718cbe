/*
 * Holds a fan's reported properties, each wrapped in a ValueBean whose type argument fixes the
 * number type: Double, Integer or Float. No field is initialised, so every getter returns null
 * until its setter has been called. Callers must check for null before reading a property the
 * device did not report.
 */
package com.lorlator.smarthome.device.bean;

public class FanPropertiesBean {

    /**
     * ReservationTimer and AppointmentTime are both held as Double, unlike the Integer switches
     * and modes below.
     */
    private ValueBean<Double> ReservationTimer;
    public ValueBean<Double> getReservationTimer() {
        return ReservationTimer;
    }

    public void setReservationTimer(ValueBean<Double> reservationTimer) {
        ReservationTimer = reservationTimer;
    }


    private ValueBean<Double> AppointmentTime;

    public ValueBean<Double> getAppointmentTime() {
        return AppointmentTime;
    }

    public void setAppointmentTime(ValueBean<Double> appointmentTime) {
        AppointmentTime = appointmentTime;
    }


    /**
     * 点阵彩灯模式
     * <p>
     * 点阵彩灯模式: 0关闭 1：随机变化\ 2：渐变\ 3：闪烁\ 4：音乐漂流\ 5：彩虹呼吸
     */
    private ValueBean<Integer> BackLightMode;

    public ValueBean<Integer> getBackLightMode() {
        return BackLightMode;
    }

    public void setBackLightMode(ValueBean<Integer> backLightMode) {
        BackLightMode = backLightMode;
    }


    /**
     * 搅动速度
     * 搅动速度: 0 关闭 1一档 2二档 3三档 4四档
     */
    private ValueBean<Integer> StirringSpeed;

    public ValueBean<Integer> getStirringSpeed() {
        return StirringSpeed;
    }

    public void setStirringSpeed(ValueBean<Integer> stirringSpeed) {
        StirringSpeed = stirringSpeed;
    }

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
     * 室内温度
     */
    private ValueBean<Float> IndoorTemperature;

    public ValueBean<Float> getIndoorTemperature() {
        return IndoorTemperature;
    }

    public void setIndoorTemperature(ValueBean<Float> indoorTemperature) {
        IndoorTemperature = indoorTemperature;
    }

    /**
     * 童锁
     * <p>
     * 童锁开关: 0关闭 1开启
     */
    private ValueBean<Integer> ChildLockSwitch;

    public ValueBean<Integer> getChildLockSwitch() {
        return ChildLockSwitch;
    }

    public void setChildLockSwitch(ValueBean<Integer> childLockSwitch) {
        ChildLockSwitch = childLockSwitch;
    }

    /**
     * 蜂鸣器
     */
    private ValueBean<Integer> Buzzer;

    public ValueBean<Integer> getBuzzer() {
        return Buzzer;
    }

    public void setBuzzer(ValueBean<Integer> buzzer) {
        Buzzer = buzzer;
    }


    /**
     * 工作模式
     */
    private ValueBean<Integer> WorkMode;

    public ValueBean<Integer> getWorkMode() {
        return WorkMode;
    }

    public void setWorkMode(ValueBean<Integer> workMode) {
        WorkMode = workMode;
    }

    /**
     * 风扇开关
     */
    private ValueBean<Integer> PowerSwitch;

    public ValueBean<Integer> getPowerSwitch() {
        return PowerSwitch;
    }

    public void setPowerSwitch(ValueBean<Integer> powerSwitch) {
        PowerSwitch = powerSwitch;
    }

    /**
     * 风扇角度
     */
    private ValueBean<Integer> fan_angle;
    public ValueBean<Integer> getFan_angle() {
        return fan_angle;
    }

    public void setFan_angle(ValueBean<Integer> fan_angle) {
        this.fan_angle = fan_angle;
    }
}
