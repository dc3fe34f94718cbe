/*
 * One side's status panel of a two-sided water blanket. It shows that side's title, its current
 * and desired water temperature and a heating icon, and it forwards taps to a Callback.
 * onFinishInflate makes the view its own click handler, and onClick passes a tap on only while the
 * cell is enabled and a callback is set. Setters return this so calls can be chained.
 */
package com.lorlator.smarthome.device.operate_view.water_blanket.both_sides_blanket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseRelativeLayout;
import com.lorlator.smarthome.closure.Callback;
import com.lorlator.smarthome.utils.A;

public class BothSidesBlanketSideStatusCell extends BaseRelativeLayout implements View.OnClickListener {
    /**
     * Set through the Callback overload of setOnClickListener, which is separate from the View
     * overload used to register this view as its own listener.
     */
    private Callback onClickListener;

    public BothSidesBlanketSideStatusCell(Context context) {
        super(context);
    }

    public BothSidesBlanketSideStatusCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
    }

    public BothSidesBlanketSideStatusCell setHeating(boolean heating) {
        // Heating switches the icon and recolors the temperature and its unit together, so the two
        // texts always match.
        helper.setImageResource(R.id.heating, heating ? R.drawable.icon_heating_on : R.drawable.icon_heating_off)
                .setTextColor(R.id.water_temperature, A.getColor(heating ? R.color.value_ff8602 : R.color.gray2_333333))
                .setTextColor(R.id.water_temperature_unit, A.getColor(heating ? R.color.value_ff8602 : R.color.gray2_333333));
        return this;
    }

    public BothSidesBlanketSideStatusCell setWaterTemperature(int temperature) {
        // A negative temperature is skipped, so the previous reading stays visible.
        if (temperature < 0) {
            return this;
        }
        helper.setText(R.id.water_temperature, temperature);
        return this;
    }

    public BothSidesBlanketSideStatusCell setWishTemperature(int wish) {
        // A negative wish is skipped in the same way; for example, 38 is shown as the label
        // followed by 38℃.
        if (wish < 0) {
            return this;
        }
        helper.setText(R.id.wish_temperature, "设定温度： " + wish + "℃");
        return this;
    }

    public BothSidesBlanketSideStatusCell setTitle(String title) {
        helper.setText(R.id.title, title);
        return this;
    }

    public BothSidesBlanketSideStatusCell setEnable(boolean enable) {
        setEnabled(enable);
        // A disabled cell is drawn at half opacity, and because onClick also checks isEnabled,
        // taps on it are dropped.
        setAlpha(enable ? 1.0f : 0.5f);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (isEnabled() && this.onClickListener != null) {
            this.onClickListener.call();
        }
    }

    public BothSidesBlanketSideStatusCell setOnClickListener(Callback onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
