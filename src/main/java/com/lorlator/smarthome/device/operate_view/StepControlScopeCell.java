/*
 * Shows an integer between min_limit and max_limit as text, with reduce and increase buttons and
 * unit and tip labels but no slider. Each button press steps the value by one inside the limits,
 * tells the listener the new value, then redraws it through setValue. Callers outside use setValue
 * to show a device value without triggering the listener. The limits are plain fields and redraw
 * nothing.
 */
package com.lorlator.smarthome.device.operate_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.utils.L;

public class StepControlScopeCell extends BaseLinearLayout {

    /**
     * Only gates the two buttons and changes no alpha or view state.
     */
    private boolean enable = false;
    private int value = 0;

    private int max_limit = 1;
    private int min_limit = 0;

    public StepControlScopeCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private Handle<Integer> onControlListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        helper.setOnClickListener(R.id.iv_reduce, onReduce)
                .setOnClickListener(R.id.iv_increase, onIncrease);
    }

    public StepControlScopeCell setValue(int value) {
        // Clamps to the current limits, so set the limits before the first value. For example,
        // with limits 5..10 a value of 3 shows 5.
        if (value < min_limit) {
            this.value = min_limit;
        } else if (value > max_limit) {
            this.value = max_limit;
        } else {
            this.value = value;
        }
        helper.setText(R.id.tv_value, String.valueOf(this.value))
                .setTextColor(R.id.tv_value, getResources().getColor(this.value == 0 ? R.color.gray2_333333 : R.color.main1_1479ff));
        return this;
    }

    public StepControlScopeCell setOnControlListener(Handle<Integer> onControlListener) {
        this.onControlListener = onControlListener;
        return this;
    }

    public StepControlScopeCell setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public StepControlScopeCell setUnit(String unit) {
        helper.setText(R.id.tv_unit, unit);
        return this;
    }

    public StepControlScopeCell setMinLimit(int min_limit) {
        this.min_limit = min_limit;
        return this;
    }

    public StepControlScopeCell setMaxLimit(int max_limit) {
        this.max_limit = max_limit;
        return this;
    }

    public StepControlScopeCell setTip(String tip) {
        helper.setText(R.id.tv_tip, tip);
        return this;
    }

    private final View.OnClickListener onReduce = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            L.w("onReduce enable=", enable);
            if (!enable) {
                return;
            }
            if (value <= min_limit) {
                return;
            }
            if (onControlListener != null) {
                onControlListener.handle(value - 1);
            }
            setValue(value - 1);
        }
    };

    private final View.OnClickListener onIncrease = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            L.w("onIncrease enable=", enable);
            if (!enable) {
                return;
            }
            // At max_limit the press is ignored. For example, with limits 0..3 and value 3, the
            // value stays 3 and no listener is called.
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
