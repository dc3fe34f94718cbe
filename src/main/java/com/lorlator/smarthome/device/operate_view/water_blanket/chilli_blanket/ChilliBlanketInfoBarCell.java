/*
 * An info bar for a chilli water blanket that shows the water temperature, whether the water is
 * lacking and the hours until a scheduled shut-off. Each setter returns this so calls can be
 * chained.
 */
package com.lorlator.smarthome.device.operate_view.water_blanket.chilli_blanket;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.utils.A;

public class ChilliBlanketInfoBarCell extends BaseLinearLayout {

    public ChilliBlanketInfoBarCell(Context context) {
        super(context);
    }

    public ChilliBlanketInfoBarCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChilliBlanketInfoBarCell setWaterTemperature(int temperature) {
        // Appends the degree sign to the raw value with no range check, for example 42 becomes
        // 42℃.
        helper.setText(R.id.tv_water_temperature, temperature + "℃");
        return this;
    }

    public ChilliBlanketInfoBarCell setWaterLevel(int level) {
        // A positive level means lacking and picks the value_ff0a0a color. Zero or below shows the
        // normal label in main1_1479ff.
        boolean lacking = level > 0;
        helper.setText(
                R.id.tv_water_level,
                lacking ? "缺水" : "正常"
        ).setTextColor(R.id.tv_water_level,
                A.getColor(lacking ? R.color.value_ff0a0a : R.color.main1_1479ff)
        );
        return this;
    }

    public ChilliBlanketInfoBarCell setReservationOff(int reservation) {
        // Shows whole hours, for example 2 becomes 2h.
        helper.setText(R.id.tv_reservation_off, reservation + "h");
        return this;
    }
}
