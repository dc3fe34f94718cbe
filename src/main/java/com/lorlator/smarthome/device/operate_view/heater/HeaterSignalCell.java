/*
 * Switches a heater's status graphics between off, low-heat and high-heat looks by toggling the on
 * icon and starting or stopping the light animation through AnimationUtils.
 */
package com.lorlator.smarthome.device.operate_view.heater;

import android.content.Context;
import android.util.AttributeSet;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseRelativeLayout;
import com.lorlator.smarthome.utils.AnimationUtils;

public class HeaterSignalCell extends BaseRelativeLayout {
    public HeaterSignalCell(Context context) {
        super(context);
    }

    public HeaterSignalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animationOn() {
        helper.setVisible(R.id.iv_heater_on, true);
        AnimationUtils.showHeaterAction(getContext(), helper.getView(R.id.iv_heater_light));
    }

    public void animationOff() {
        helper.setVisible(R.id.iv_heater_on, false);
        // The animation is cleared before the light view is hidden, so no animation keeps running
        // on the hidden view.
        helper.getView(R.id.iv_heater_light).clearAnimation();
        helper.setVisible(R.id.iv_heater_light, false);
    }

    public void animationLowHeat() {
        helper.setVisible(R.id.iv_heater_on, true);
        helper.getView(R.id.iv_heater_light).clearAnimation();
        helper.setVisible(R.id.iv_heater_light, false);
    }

    public void animationHeightHeat() {
        helper.setVisible(R.id.iv_heater_on, true);
        // The start is skipped while the light view is visible, so repeated high-heat calls do not
        // restart it; animationOn starts it unconditionally.
        if (!helper.isVisible(R.id.iv_heater_light)) {
            AnimationUtils.showHeaterAction(getContext(), helper.getView(R.id.iv_heater_light));
        }
    }
}
