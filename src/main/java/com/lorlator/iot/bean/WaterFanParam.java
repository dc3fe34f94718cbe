/*
 * Holds the water fan's settings: power from Param plus five ints of its own for wind speed,
 * oscillation, refrigeration, reservation and anion. The six-argument constructor fills all of
 * them. The empty one leaves each field at 0 so the setters can fill them.
 */
package com.lorlator.iot.bean;

public class WaterFanParam extends Param {

    public WaterFanParam() {
    }

    public WaterFanParam(int power, int wind_speed, int oscillate, int refrigeration, int reservation, int anion) {
        // power is package-private in Param, so this same-package subclass sets it directly.
        this.power = power;
        this.wind_speed = wind_speed;
        this.oscillate = oscillate;
        this.refrigeration = refrigeration;
        this.reservation = reservation;
        this.anion = anion;
    }

    private int wind_speed;
    private int oscillate;
    private int refrigeration;
    private int reservation;
    private int anion;

    public int getWind_speed() {
        return wind_speed;
    }

    public void setWind_speed(int wind_speed) {
        this.wind_speed = wind_speed;
    }

    public int getOscillate() {
        return oscillate;
    }

    public void setOscillate(int oscillate) {
        this.oscillate = oscillate;
    }

    public int getRefrigeration() {
        return refrigeration;
    }

    public void setRefrigeration(int refrigeration) {
        this.refrigeration = refrigeration;
    }

    public int getReservation() {
        return reservation;
    }

    public void setReservation(int reservation) {
        this.reservation = reservation;
    }

    public int getAnion() {
        return anion;
    }

    public void setAnion(int anion) {
        this.anion = anion;
    }
}
