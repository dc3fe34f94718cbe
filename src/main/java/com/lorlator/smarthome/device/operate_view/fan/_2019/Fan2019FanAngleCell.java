/*
 * Controls for a fan's swing angle: four buttons choose a range of 30, 60, 90 or 120 degrees, and
 * two buttons turn the fan left or right while held. Every handler first checks enable, which
 * starts false, so the cell ignores input until setEnable(true). onFinishInflate tags each range
 * button with its degree value and wires the shared listeners. The owner supplies callbacks
 * through the chaining setters and learns of range changes through onAngleRangeListener, which
 * also receives 0 when a turn button is released.
 */
package com.lorlator.smarthome.device.operate_view.fan._2019;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.closure.Callback;
import com.lorlator.smarthome.closure.Handle;

public class Fan2019FanAngleCell extends BaseLinearLayout {

    /**
     * Gates every handler below. While it is false, no callback fires and the range buttons do not
     * change.
     */
    private boolean enable = false;
    private int angle_range = 0;
    private Callback onLeftListener;
    private Callback onRightListener;
    private Handle<Integer> onAngleRangeListener;

    private final static int Value30 = 30;
    private final static int Value60 = 60;
    private final static int Value90 = 90;
    private final static int Value120 = 120;

    private final View.OnLongClickListener onTurnLeft = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so the view's normal click
            // handling on release still takes place.
            if (!enable) return false;
            if (onLeftListener == null) return false;
            onLeftListener.call();
            return false;
        }
    };
    private final View.OnLongClickListener onTurnRight = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!enable) return false;
            if (onRightListener == null) return false;
            onRightListener.call();
            return false;
        }
    };

    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Lifting or cancelling a touch on either turn button reports range 0 to the range
            // listener. Returning false lets the view go on to detect the long press.
            if (!enable) return false;
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (onAngleRangeListener != null) {
                    onAngleRangeListener.handle(0);
                }
            }
            return false;
        }
    };

    private final OnClickListener onAngleRange = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!enable) return;
            // The tag holds the degree value set in onFinishInflate, and an untagged view is
            // ignored.
            Integer range = (Integer) v.getTag();
            if (range == null) return;
            // If no range listener is set, the tap changes nothing on screen either.
            if (onAngleRangeListener == null) return;
            // Tapping toggles. Tapping an unselected 60 button selects it and reports 60. Tapping
            // it again while it is selected clears all four buttons and reports 0.
            boolean selected = !v.isSelected();
            setAngleRange(selected ? range : 0);
            onAngleRangeListener.handle(selected ? range : 0);
        }
    };

    public Fan2019FanAngleCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        helper.setTag(R.id.iv_angle_30, Value30).setOnClickListener(R.id.iv_angle_30, onAngleRange)
              .setTag(R.id.iv_angle_60, Value60).setOnClickListener(R.id.iv_angle_60, onAngleRange)
              .setTag(R.id.iv_angle_90, Value90).setOnClickListener(R.id.iv_angle_90, onAngleRange)
              .setTag(R.id.iv_angle_120, Value120).setOnClickListener(R.id.iv_angle_120, onAngleRange)
              .setOnLongClickListener(R.id.iv_angle_left, onTurnLeft)
              .setOnLongClickListener(R.id.iv_angle_right, onTurnRight)
              .setOnTouchListener(R.id.iv_angle_left, onTouchListener)
              .setOnTouchListener(R.id.iv_angle_right, onTouchListener);
    }

    /**
     * Sets selection and icon on all four buttons, so at most one shows as on. Any value other
     * than 30, 60, 90 or 120, such as 0, turns them all off. It does not notify the range
     * listener.
     */
    public void setAngleRange(int angle){
        angle_range = angle;
        helper.setSelected(R.id.iv_angle_30, angle_range == Value30)
                .setImageResource(R.id.iv_angle_30, angle_range == Value30?
                        R.mipmap.icon_fan_angle_30_on : R.mipmap.icon_fan_angle_30_off)
              .setSelected(R.id.iv_angle_60, angle_range == Value60)
              .setImageResource(R.id.iv_angle_60, angle_range == Value60?
                        R.mipmap.icon_fan_angle_60_on : R.mipmap.icon_fan_angle_60_off)
              .setSelected(R.id.iv_angle_90, angle_range == Value90)
              .setImageResource(R.id.iv_angle_90, angle_range == Value90?
                        R.mipmap.icon_fan_angle_90_on : R.mipmap.icon_fan_angle_90_off)
              .setSelected(R.id.iv_angle_120, angle_range == Value120)
              .setImageResource(R.id.iv_angle_120, angle_range == Value120?
                        R.mipmap.icon_fan_angle_120_on : R.mipmap.icon_fan_angle_120_off);
    }

    /**
     * Each setter returns this so that the calls can be chained.
     */
    public Fan2019FanAngleCell setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public Fan2019FanAngleCell setOnLeftListener(Callback onLeftListener) {
        this.onLeftListener = onLeftListener;
        return this;
    }

    public Fan2019FanAngleCell setOnRightListener(Callback onRightListener) {
        this.onRightListener = onRightListener;
        return this;
    }

    public Fan2019FanAngleCell setOnAngleRangeListener(Handle<Integer> onAngleRangeListener) {
        this.onAngleRangeListener = onAngleRangeListener;
        return this;
    }
}
