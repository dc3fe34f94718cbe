/*
 * Fills a fan info bar's text fields from int readings, adding a unit to each: degrees Celsius for
 * temperature, none for speed, and hours for reservation and appointment.
 */
package com.lorlator.smarthome.device.operate_view.fan.laboton_2021;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;

public class FanLaboton2021InfoBarCell extends BaseLinearLayout {
    public FanLaboton2021InfoBarCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTemperature(int temperature) {
        helper.setText(R.id.tv_temperature, temperature + "℃");
    }

    public void setSpeed(int speed) {
        helper.setText(R.id.tv_speed, String.valueOf(speed));
    }

    public void setReservation(int reservation) {
        // Values are shown unchanged, e.g. 3 becomes 3h; no range check is made.
        helper.setText(R.id.tv_reservation, reservation + "h");
    }

    public void setAppointment(int appointment) {
        helper.setText(R.id.tv_appointment, appointment + "h");
    }
}
