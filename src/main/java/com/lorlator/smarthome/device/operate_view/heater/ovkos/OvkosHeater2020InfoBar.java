/*
 * Shows a heater's current mode and reservation time in an info bar. Each mode setter writes its
 * own fixed label into the same tv_mode text view, so the latest call replaces the earlier one.
 * Every setter returns this so calls can be chained.
 */
package com.lorlator.smarthome.device.operate_view.heater.ovkos;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;

public class OvkosHeater2020InfoBar extends BaseLinearLayout {

    public OvkosHeater2020InfoBar(Context context) {
        super(context);
    }

    public OvkosHeater2020InfoBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OvkosHeater2020InfoBar setPowerOff() {
        helper.setText(R.id.tv_mode, "关机");
        return this;
    }

    public OvkosHeater2020InfoBar setWaitingMode() {
        helper.setText(R.id.tv_mode, "待机");
        return this;
    }

    public OvkosHeater2020InfoBar setLowHeatMode() {
        helper.setText(R.id.tv_mode, "低热");
        return this;
    }

    public OvkosHeater2020InfoBar setHeightHeatMode() {
        helper.setText(R.id.tv_mode, "高热");
        return this;
    }

    /**
     * The integer is shown as-is with a min suffix, for example 30 becomes 30min; no range check
     * is made.
     */
    public OvkosHeater2020InfoBar setReservation(int reservation) {
        helper.setText(R.id.tv_reservation, reservation + "min");
        return this;
    }
}
