/*
 * Lets the user choose an integer between inclusive limits on a BubbleSeekBar whose own min and
 * max are configured, so progress equals the value with no offset. The cell starts disabled and
 * half transparent because onFinishInflate calls setEnable(false). User drags only record value.
 * When the finger lifts and the cell is enabled with a listener, the bar is snapped to value and
 * the listener is notified. Reduce and increase buttons step by one, notify first, then call
 * setValue, which moves the bar but never notifies.
 */
package com.lorlator.smarthome.device.operate_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.utils.L;
import com.xw.repo.BubbleSeekBar;

public class SliderControlWithNumCell extends BaseLinearLayout implements BubbleSeekBar.OnProgressChangedListener {

    private BubbleSeekBar seekBar;

    private boolean enable = false;
    private int value = 0;

    /**
     * Inclusive limits, kept here for clamping and also copied into the bubble bar's configuration
     * by the setters.
     */
    private int max_limit = 1;
    private int min_limit = 0;

    public SliderControlWithNumCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private Handle<Integer> onControlListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        seekBar = findViewById(R.id.bubbleSeekBar);
        seekBar.setOnProgressChangedListener(this);
        findViewById(R.id.iv_reduce).setOnClickListener(onReduce);
        findViewById(R.id.iv_increase).setOnClickListener(onIncrease);
        // Applies the disabled look at inflation, so the cell stays inactive until a caller
        // enables it.
        setEnable(false);
    }

    public SliderControlWithNumCell setValue(int value) {
        L.v("setValue enable=", enable);
        // Clamps into the limits, e.g. with 16..30 a value of 35 becomes 30 and 10 becomes 16.
        // There is no enable check, so updates from outside show even while the cell is disabled.
        if (value < min_limit) {
            this.value = min_limit;
        } else {
            this.value = Math.min(value, max_limit);
        }
        seekBar.setProgress(this.value);
        return this;
    }

    public SliderControlWithNumCell setOnControlListener(Handle<Integer> onControlListener) {
        this.onControlListener = onControlListener;
        return this;
    }

    public SliderControlWithNumCell setEnable(boolean enable) {
        this.enable = enable;
        setAlpha(this.enable ? 1f : 0.5f);
        seekBar.setEnabled(this.enable);
        return this;
    }

    public SliderControlWithNumCell setMinLimit(int min_limit) {
        this.min_limit = min_limit;
        // Rebuilding the configuration makes the bar use the new minimum, while the cell keeps its
        // own copy for clamping and button bounds.
        seekBar.getConfigBuilder().min(min_limit).build();
        return this;
    }

    public SliderControlWithNumCell setMaxLimit(int max_limit) {
        this.max_limit = max_limit;
        seekBar.getConfigBuilder().max(max_limit).build();
        return this;
    }

    public SliderControlWithNumCell setTrackColor(@ColorInt int color) {
        seekBar.setTrackColor(color);
        return this;
    }

    public SliderControlWithNumCell setSecondTrackColor(@ColorInt int color) {
        seekBar.setSecondTrackColor(color);
        return this;
    }

    public SliderControlWithNumCell setThumbColor(@ColorInt int color) {
        seekBar.setThumbColor(color);
        return this;
    }

    public SliderControlWithNumCell setBubbleColor(@ColorInt int color) {
        seekBar.setBubbleColor(color);
        return this;
    }

    private final OnClickListener onReduce = new OnClickListener() {
        @Override
        public void onClick(View v) {
            L.w("onReduce enable=", enable);
            if (!enable) {
                return;
            }
            // Stops at the lower limit, so the buttons never take the value below min_limit.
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
            L.w("onIncrease enable=", enable);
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

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        // Only changes flagged as coming from the user update value.
        value = progress;
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        L.i("getProgressOnActionUp");
        if (enable) {
            if (onControlListener != null) {
                // Snaps the bar to the stored value before reporting it, so the shown position and
                // the reported number match.
                seekBar.setProgress(value);
                onControlListener.handle(value);
            }
        }
    }
}
