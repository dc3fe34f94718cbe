/*
 * A tappable image with a tip label that swaps between a normal and a selected image according to
 * the view's selected state. Taps reach the callback only while enabled and do not change
 * selection themselves, so the caller must set the new state, for example through setStatus. The
 * cell starts disabled at half alpha.
 */
package com.lorlator.smarthome.device.operate_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.closure.Callback;

public class TipButtonSelectCell extends BaseLinearLayout implements View.OnClickListener {

    private int normal_resource = R.mipmap.icon_fan_power_off;
    private int select_resource;
    private boolean enable = false;

    public TipButtonSelectCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private Callback onClickListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        helper.setOnClickListener(R.id.iv, this);
        setEnable(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Because setSelected is overridden, any selection change, from setStatus or elsewhere,
        // redraws the image from the two stored resources.
        helper.setImageResource(R.id.iv, selected ? select_resource : normal_resource);
    }

    public TipButtonSelectCell setStatus(int status) {
        // Any positive status counts as selected, e.g. 2 selects while 0 or -1 clears.
        setSelected(status > 0);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (!enable) {
            return;
        }
        if (onClickListener != null) {
            onClickListener.call();
        }
    }

    public TipButtonSelectCell setEnable(boolean enable) {
        this.enable = enable;
        setAlpha(this.enable ? 1f : 0.5f);
        return this;
    }

    public TipButtonSelectCell setOnClickListener(Callback onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public TipButtonSelectCell setTip(String tip) {
        helper.setText(R.id.tv_tip, tip);
        return this;
    }

    public TipButtonSelectCell setImageResource(int normal_resource, int select_resource) {
        this.normal_resource = normal_resource;
        this.select_resource = select_resource;
        // Shows the normal image right away, whatever the current selected state is.
        helper.setImageResource(R.id.iv, this.normal_resource);
        return this;
    }
}
