/*
 * Lets the user pick a target temperature on a semicircle slider, mirroring the progress in a
 * clipped background image and a number label. Dragging only updates the display; releasing
 * converts progress to a value, reports it and stamps the time, after which setValue ignores
 * matching values for one second. The setters that touch views need onFinishInflate to have run
 * first.
 */
package com.lorlator.smarthome.device.operate_view.heater;

import android.content.Context;
import android.util.AttributeSet;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseRelativeLayout;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.widget.view.SectorClipImageView;
import com.lorlator.smarthome.widget.view.SemiCircleSlider;

public class WishTemperatureCell extends BaseRelativeLayout {
    public WishTemperatureCell(Context context) {
        super(context);
    }

    public WishTemperatureCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SemiCircleSlider slider;
    private SectorClipImageView clipImageView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        slider = helper.getView(R.id.slider);
        slider.setOnProgressDrag(onSliderDrag);
        slider.setOnProgressConfirm(onSliderConfirm);

        clipImageView = helper.getView(R.id.background_clip);
        clipImageView.setDrawableResource(R.drawable.indicator_temperature_progress);
        clipImageView.setProgress(0f);
    }

    private int min = 0, max = 55;
    /**
     * temp is the last value applied by setValue; drag_value is the latest confirmed drag value
     * and drag_temp the one confirmed before it.
     */
    private int value = min, temp = min, drag_temp = -1, drag_value = -1;
    private long time = 0;

    /**
     * 设置目标温度值；拖动确认后一秒内忽略与上次值相同的回传
     */
    public WishTemperatureCell setValue(double temperature) {
        // Both checks apply only within 1000 ms of the last confirm and compare the raw double, so
        // 30.0 matches a stored 30 but 30.5 does not. After confirms of 30 then 40, drag_temp is
        // 30 and setValue(30) inside the window returns unchanged.
        if (System.currentTimeMillis() < time + 1000 && temperature == temp) return this;
        if (System.currentTimeMillis() < time + 1000 && temperature == drag_temp) return this;

        value = (int) temperature;
        // Clamps after truncation: 60.7 becomes 60 and then 55 with the default range.
        if (value > max) value = max;
        if (value < min) value = min;

        temp = value;

        L.i("setValue value=", temp);
        // Maps the value onto 0..1; with the range 0 to 55, 22 gives 0.4.
        float progress = (float) (value - min) / (max - min);
        L.w("setValue progress=", progress);

        slider.setProgress(progress);
        clipImageView.setProgress(progress);

        helper.setText(R.id.tv_target, value);
        return this;
    }

    private Handle<Integer> listener;

    public WishTemperatureCell setValueChangeListener(Handle<Integer> listener) {
        this.listener = listener;
        return this;
    }

    public WishTemperatureCell setEnable(boolean enable) {
        super.setEnabled(enable);

        clipImageView.setEnabled(enable);
        slider.setEnabled(enable);
        setAlpha(enable ? 1f : 0.7f);
        return this;
    }

    /**
     * Neither bound repaints; the new range applies from the next setValue or drag.
     */
    public WishTemperatureCell setMin(int min) {
        this.min = min;
        return this;
    }

    public WishTemperatureCell setMax(int max) {
        this.max = max;
        return this;
    }

    public WishTemperatureCell setDrawableResource(int resId) {
        clipImageView.setDrawableResource(resId);
        return this;
    }

    private final Handle<Float> onSliderDrag = progress -> {
        clipImageView.setProgress(progress);
        // Truncates the mapped value: progress 0.5 over 0 to 55 shows 27, not 28.
        helper.setText(R.id.tv_target, (int) (progress * (max - min) + min));
    };

    private final Handle<Float> onSliderConfirm = progress -> {
        clipImageView.setProgress(progress);
        value = (int) (progress * (max - min) + min);
        drag_temp = drag_value;
        drag_value = value;

        helper.setText(R.id.tv_target, value);
        if (listener != null) {
            listener.handle(value);
        }
        time = System.currentTimeMillis();
    };
}
