/*
 * Base holder for the power value that device parameter classes share.
 */
package com.lorlator.iot.bean;

public class Param {
    int power;

    Param() {
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }
}
