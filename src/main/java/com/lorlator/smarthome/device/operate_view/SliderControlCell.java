/*
 * Lets the user choose an integer between min_limit and max_limit with a SeekBar plus reduce and
 * increase buttons. The bar's range starts at zero here, so its progress holds value minus
 * min_limit and is converted back when the user drags. Drags by the user update value only while
 * enabled, and the listener gets the clamped value when the touch ends. The buttons step by one
 * and report the new value before redrawing. setValue is for updates from outside and never calls
 * the listener.
 */
package com.lorlator.smarthome.device.operate_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.utils.L;

public class SliderControlCell extends BaseLinearLayout implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;

    private boolean enable = false;
    private int value = 0;

    /**
     * Limits are inclusive, and the bar's maximum is kept at max_limit minus min_limit.
     */
    private int max_limit = 1;
    private int min_limit = 0;

    public SliderControlCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private Handle<Integer> onControlListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.iv_reduce).setOnClickListener(onReduce);
        findViewById(R.id.iv_increase).setOnClickListener(onIncrease);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        if (!enable) {
            return;
        }
        // Converts bar position back to a device value, e.g. min_limit 16 and progress 4 give 20.
        value = progress + min_limit;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clamps before reporting, so the listener only receives values inside the limits.
        if (value < min_limit) {
            value = min_limit;
        } else if (value > max_limit) {
            value = max_limit;
        }
        onControlListener.handle(value);
    }

    public SliderControlCell setValue(int value) {
        if (value < min_limit) {
            this.value = min_limit;
        } else if (value > max_limit) {
            this.value = max_limit;
        } else {
            this.value = value;
        }
        // The bar is switched on just for setProgress and then set back to the cell's enable flag.
        // Progress is offset by min_limit: with limits 16..30 and value 20, the bar shows 4 of 14.
        seekBar.setEnabled(true);
        seekBar.setProgress(this.value - min_limit);
        seekBar.setEnabled(enable);
        return this;
    }

    public SliderControlCell setMinLimit(int min_limit) {
        this.min_limit = min_limit;
        // Recomputes the bar range from both limits. Set both limits before setValue, because
        // setValue clamps against whatever limits are current.
        seekBar.setMax(max_limit - this.min_limit);
        return this;
    }

    public SliderControlCell setMaxLimit(int max_limit) {
        this.max_limit = max_limit;
        seekBar.setMax(this.max_limit - min_limit);
        return this;
    }

    public SliderControlCell setOnControlListener(Handle<Integer> onControlListener) {
        this.onControlListener = onControlListener;
        return this;
    }

    public SliderControlCell setEnable(boolean enable) {
        this.enable = enable;
        seekBar.setEnabled(this.enable);
        return this;
    }

    private final OnClickListener onReduce = new OnClickListener() {
        @Override
        public void onClick(View v) {
            L.w("onReduce");
            if (!enable) {
                return;
            }
            // At the lower limit the click does nothing, so the listener is never given a value
            // below min_limit.
            if (value <= min_limit) {
                return;
            }
            if (onControlListener != null) {
                onControlListener.handle(value - 1);
            }
            setValue(value - 1);
        }
    };

    private final OnClickListener onIncrease = new OnClickListener() {
        @Override
        public void onClick(View v) {
            L.w("onIncrease");
            if (!enable) {
                return;
            }
            if (value >= max_limit) {
                return;
            }
            if (onControlListener != null) {
                onControlListener.handle(value + 1);
            }
            setValue(value + 1);
        }
    };
}
