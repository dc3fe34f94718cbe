/*
 * A bottom-anchored full screen dialog, closed by tapping the background, that hosts a
 * WishTemperatureCell with min and max labels in ℃, a title and a close button. Setters pass the
 * limits and the change listener straight to the cell. The cell reference is taken in
 * putContentView, so the setters depend on that method having run.
 */
package com.lorlator.smarthome.device.operate_view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.FullScreenDialog;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.device.operate_view.heater.WishTemperatureCell;

public class WishTemperatureSliderDialog extends FullScreenDialog {

    private WishTemperatureCell slider;

    private int min = 0;
    private int max = 1;

    public WishTemperatureSliderDialog(@NonNull Context context, int flag) {
        super(context, flag | ATTR_POSITION_BOTTOM | ATTR_BG_CLOSEABLE);
    }

    @Override
    protected void putContentView() {
        helper.addChild(R.layout.d_wish_temperature_slider).setOnClickListener(R.id.close, onCloseListener);
        slider = helper.getView(R.id.wish_temperature);
        slider.setEnable(true);
    }

    public WishTemperatureSliderDialog setMin(int min) {
        this.min = min;
        slider.setMin(min);
        helper.setText(R.id.min_label, min + "℃");
        return this;
    }

    public WishTemperatureSliderDialog setMax(int max) {
        this.max = max;
        slider.setMax(max);
        helper.setText(R.id.max_label, max + "℃");
        return this;
    }

    public WishTemperatureSliderDialog setValue(int value) {
        // Out-of-range values are ignored, not clamped. For example, with 16..30 a value of 35
        // leaves the slider unchanged. Set min and max first, because the defaults are 0 and 1.
        if (value >= min && value <= max) {
            slider.setValue(value);
        }
        return this;
    }

    public WishTemperatureSliderDialog setOnControlListener(Handle<Integer> onControlListener) {
        slider.setValueChangeListener(onControlListener);
        return this;
    }

    public WishTemperatureSliderDialog setTitle(String title) {
        helper.setText(R.id.title, title);
        return this;
    }
}
