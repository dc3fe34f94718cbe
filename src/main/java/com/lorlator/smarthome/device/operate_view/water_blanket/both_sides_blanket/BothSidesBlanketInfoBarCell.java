/*
 * An info bar for a two-sided water blanket that shows whether the water is lacking and the hours
 * until a scheduled shut-off. Both setters return this so calls can be chained.
 */
package com.lorlator.smarthome.device.operate_view.water_blanket.both_sides_blanket;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.utils.A;

public class BothSidesBlanketInfoBarCell extends BaseLinearLayout {

    public BothSidesBlanketInfoBarCell(Context context) {
        super(context);
    }

    public BothSidesBlanketInfoBarCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BothSidesBlanketInfoBarCell setWaterLevel(int level) {
        // Any positive level counts as lacking and shows the lacking label in value_ff0a0a. Zero
        // or a negative level shows the normal label in main1_1479ff.
        boolean lacking = level > 0;
        helper.setText(
                R.id.tv_water_level,
                lacking ? "缺水" : "正常"
        ).setTextColor(R.id.tv_water_level,
                A.getColor(lacking ? R.color.value_ff0a0a : R.color.main1_1479ff)
        );
        return this;
    }

    public BothSidesBlanketInfoBarCell setReservationOff(int reservation) {
        // Shows whole hours with an h suffix, for example 2 becomes 2h.
        helper.setText(R.id.tv_reservation_off, reservation + "h");
        return this;
    }
}
