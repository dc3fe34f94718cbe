/*
 * Fades the on view of a signal indicator in or out as a device's state changes. All public
 * setters funnel into the private setStatus, which remembers the last applied state so that
 * repeated calls with the same state start no new animation.
 */
package com.lorlator.smarthome.device.operate_view.water_blanket;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseFrameLayout;
import com.lorlator.smarthome.utils.AnimationUtils;

public class BlanketSignalCell extends BaseFrameLayout {

    private static final int StatusOff = 0;
    private static final int StatusOn = 1;

    /**
     * Starts as off, so a first setStatusOff call does nothing.
     */
    private int currentStatus = StatusOff;

    public BlanketSignalCell(Context context) {
        super(context);
    }

    public BlanketSignalCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void setStatus(int status) {
        // Returning early on an unchanged state keeps a stream of identical updates from
        // restarting the one-second fade each time.
        if (currentStatus == status) {
            return;
        }

        if (status == StatusOn) {
            AnimationUtils.fadeIn(helper.getView(R.id.on), 1000L);
        } else {
            AnimationUtils.fadeOut(helper.getView(R.id.on), 1000L);
        }
        currentStatus = status;
    }

    public void setStatusOn() {
        setStatus(StatusOn);
    }

    public void setStatusOff() {
        setStatus(StatusOff);
    }

    public void setStatus(boolean on) {
        if (on) {
            setStatusOn();
        } else {
            setStatusOff();
        }
    }
}
