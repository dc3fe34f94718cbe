/*
 * Bottom-anchored dialog that wraps a slider with a title, min and max labels and a close button.
 * Chained setters push range, unit, value and colour into the slider and labels, and show(int)
 * sizes the panel before showing.
 */
package com.lorlator.smarthome.device.operate_view;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.FullScreenDialog;
import com.lorlator.smarthome.closure.Handle;

public class BottomSliderDialog extends FullScreenDialog {

    private int min = 0, max = 1;
    private String unit = "k";
    private SliderControlWithNumCell slider;

    public BottomSliderDialog(@NonNull Context context, int flag) {
        // The caller's flag is OR-ed with bottom placement, transparency and
        // close-on-background-tap.
        super(context, flag | ATTR_POSITION_BOTTOM | ATTR_TRANSPARENT | ATTR_BG_CLOSEABLE);
    }

    @Override
    protected void putContentView() {
        helper.addChild(R.layout.d_slider)
                .setOnClickListener(R.id.close, onCloseListener);
        // Every setter below uses this slider, so they work only after this method has run.
        slider = helper.getView(R.id.slider);
        slider.setEnable(true);
    }

    public BottomSliderDialog setMin(int min) {
        this.min = min;
        slider.setMinLimit(min);
        helper.setText(R.id.min, min + unit);
        return this;
    }

    public BottomSliderDialog setMax(int max) {
        this.max = max;
        slider.setMaxLimit(max);
        helper.setText(R.id.max, max + unit);
        return this;
    }

    /**
     * Rewrites both labels, so it may be called before or after setMin and setMax.
     */
    public BottomSliderDialog setUnit(String unit) {
        this.unit = unit;
        helper.setText(R.id.min, min + unit);
        helper.setText(R.id.max, max + unit);
        return this;
    }

    public BottomSliderDialog setValue(int value) {
        // Out-of-range values are dropped silently. With the default range 0 to 1, setValue(5)
        // changes nothing, so set min and max first.
        if (value < min || value > max) return this;
        slider.setValue(value);
        return this;
    }

    public BottomSliderDialog setOnControlListener(Handle<Integer> listener) {
        slider.setOnControlListener(listener);
        return this;
    }

    public BottomSliderDialog setTitle(String title) {
        helper.setText(R.id.title, title);
        return this;
    }

    public BottomSliderDialog setTheme(@ColorInt int color) {
        slider.setBubbleColor(color);
        slider.setSecondTrackColor(color);
        slider.setThumbColor(color);
        return this;
    }

    public void show(int panelHeight) {
        helper.getView(R.id.panel).getLayoutParams().height = panelHeight;
        show();
    }

}
