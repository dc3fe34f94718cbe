/*
 * Drives a fan's oscillation-angle panel: four angle buttons tagged 1 to 4 act as a single choice
 * that a second tap clears to 0, and two arrow buttons fire their callback repeatedly while held.
 * onFinishInflate wires the buttons, setAngleRange repaints their selected state and icons, and
 * the tap handler repaints and then reports the new range. The enable flag gates taps and the
 * start of each press.
 */
package com.lorlator.smarthome.device.operate_view.fan._2020;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.closure.Callback;
import com.lorlator.smarthome.closure.Handle;

import java.util.Timer;
import java.util.TimerTask;

public class Fan2020FanAngleCell extends BaseLinearLayout {
    private String TAG = Fan2020FanAngleCell.class.getSimpleName();

    public Fan2020FanAngleCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts false, so nothing responds until setEnable(true); it is checked on each tap and each
     * ACTION_DOWN, not during a running press.
     */
    private boolean enable = false;
    private Callback onLeftListener, onRightListener;
    private int angle_range = 0;
    private Handle<Integer> onAngleRangeListener;
    /**
     * Holds the repeating timer of the current press; it is created on demand and cleared on
     * release, so each press gets a new one.
     */
    private Timer timer = null;
    private Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }
    private void timerCancel() {
        // A cancelled java.util.Timer rejects further scheduling, so the field is cleared and the
        // next getTimer call builds a fresh timer.
        timer.cancel();
        timer = null;
    }
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the first event of a press is gated: a press started while enabled keeps
            // repeating until release even if enable turns false meanwhile.
            if (!enable && event.getAction() == MotionEvent.ACTION_DOWN) {
                return false;
            }
            Timer timer = getTimer();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "onTouch: ACTION_DOWN");
                    if (v.getId() == R.id.iv_angle_left) {
                        // Delay 0 and period 300 ms: the callback fires at once and then every 300
                        // ms, so holding for one second gives calls at 0, 300, 600 and 900 ms. The
                        // task runs on the timer's thread, not the main thread.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (onLeftListener == null) {
                                    return;
                                }
                                onLeftListener.call();
                            }
                        }, 0, 300);
                    } else if (v.getId() == R.id.iv_angle_right) {
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (onRightListener == null) {
                                    return;
                                }
                                Log.d(TAG, "run:turnRightTimerTask ");
                                onRightListener.call();
                            }
                        }, 0, 300);
                    }
                    break;
                // Release or cancel ends the repeat; moves and other actions fall through and
                // leave it running.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Log.d(TAG, "onTouch: ACTION_UP");
                    timerCancel();
                    break;
            }
            // Consuming the event keeps the rest of the gesture, including the final UP, coming to
            // this listener.
            return true;
        }
    };
    private final View.OnLongClickListener onTurnLeft = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (!enable) {
                return false;
            }
            if (onLeftListener == null) {
                return false;
            }
            onLeftListener.call();
            return false;
        }
    };
    private final View.OnLongClickListener onTurnRight = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (!enable) {
                return false;
            }
            if (onRightListener == null) {
                return false;
            }
            onRightListener.call();
            return false;
        }
    };
    /**
     * Tag values stored on the four angle buttons and sent to the range listener; 0 means no
     * button is selected.
     */
    private static final int Value30 = 0x01;
    private static final int Value60 = 0x02;
    private static final int Value90 = 0x03;
    private static final int Value120 = 0x04;
    private final View.OnClickListener onAngleRange = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!enable) {
                return;
            }
            Integer range = (Integer) view.getTag();
            if (range == null) {
                return;
            }
            // With no listener registered the tap changes nothing, not even the highlight.
            if (onAngleRangeListener == null) {
                return;
            }
            // Tapping the selected button clears the choice: with 60 selected (tag 2) a second tap
            // on it sends 0, while tapping 90 sends 3 and moves the highlight.
            boolean select = !view.isSelected();
            setAngleRange(select ? range : 0);
            onAngleRangeListener.handle(select ? range : 0);
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Tags let the one click handler tell the four angle buttons apart; both arrows share the
        // touch handler, which branches on the view id.
        helper
                .setTag(R.id.iv_angle_30, Value30)
                .setOnClickListener(R.id.iv_angle_30, onAngleRange)
                .setTag(R.id.iv_angle_60, Value60)
                .setOnClickListener(R.id.iv_angle_60, onAngleRange)
                .setTag(R.id.iv_angle_90, Value90)
                .setOnClickListener(R.id.iv_angle_90, onAngleRange)
                .setTag(R.id.iv_angle_120, Value120)
                .setOnClickListener(R.id.iv_angle_120, onAngleRange)
                .setOnTouchListener(R.id.iv_angle_left, onTouchListener)
                .setOnTouchListener(R.id.iv_angle_right, onTouchListener);
    }

    /**
     * Any value outside 1 to 4, such as 0, leaves all four buttons unselected with their off
     * icons. It does not call the range listener, so a range set from outside is not reported
     * back.
     */
    public void setAngleRange(int range) {
        this.angle_range = range;
        helper
                .setSelected(R.id.iv_angle_30, angle_range == Value30)
                .setImageResource(R.id.iv_angle_30, angle_range == Value30 ? R.mipmap.icon_fan_angle_30_on : R.mipmap.icon_fan_angle_30_off)
                .setSelected(R.id.iv_angle_60, angle_range == Value60)
                .setImageResource(R.id.iv_angle_60, angle_range == Value60 ? R.mipmap.icon_fan_angle_60_on : R.mipmap.icon_fan_angle_60_off)
                .setSelected(R.id.iv_angle_90, angle_range == Value90)
                .setImageResource(R.id.iv_angle_90, angle_range == Value90 ? R.mipmap.icon_fan_angle_90_on : R.mipmap.icon_fan_angle_90_off)
                .setSelected(R.id.iv_angle_120, angle_range == Value120)
                .setImageResource(R.id.iv_angle_120, angle_range == Value120 ? R.mipmap.icon_fan_angle_120_on : R.mipmap.icon_fan_angle_120_off);
    }

    public Fan2020FanAngleCell setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public Fan2020FanAngleCell setOnLeftListener(Callback onLeftListener) {
        this.onLeftListener = onLeftListener;
        return this;
    }

    public Fan2020FanAngleCell setOnRightListener(Callback onRightListener) {
        this.onRightListener = onRightListener;
        return this;
    }

    public Fan2020FanAngleCell setOnAngleRangeListener(Handle<Integer> onAngleRangeListener) {
        this.onAngleRangeListener = onAngleRangeListener;
        return this;
    }
}
