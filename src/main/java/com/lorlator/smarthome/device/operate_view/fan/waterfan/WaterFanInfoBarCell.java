/*
 * Turns a water fan's reservation hours, cooling state and speed level into text in its info bar,
 * matching the state and speed codes against the WaterFanHelper constants.
 */
package com.lorlator.smarthome.device.operate_view.fan.waterfan;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.device.operate_helper.WaterFanHelper;

public class WaterFanInfoBarCell extends BaseLinearLayout {
    public WaterFanInfoBarCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReservation(int reservation) {
        // Hours are printed as given, e.g. 2 becomes 2h.
        helper.setText(R.id.tv_reservation, reservation + "h");
    }

    public void setRefrigeration(int refrigeration) {
        helper.setText(R.id.tv_refrigeration, GetRefrigeration(refrigeration));
    }

    public void setSpeed(int speed) {
        helper.setText(R.id.tv_speed, GetSpeed(speed));
    }

    /**
     * Any code not equal to one of the three WaterFanHelper cooling constants shows the fallback
     * label rather than failing.
     */
    private static String GetRefrigeration(int refrigeration) {
        switch (refrigeration) {
            case WaterFanHelper.REFRIGERATION_CLOSE:
                return "关";
            case WaterFanHelper.REFRIGERATION_OPEN:
                return "制冷";
            case WaterFanHelper.REFRIGERATION_GAP:
                return "间断";
            default:
                return "无";
        }
    }

    /**
     * Same scheme as the cooling lookup: low, middle and high map to their labels and anything
     * else to the fallback.
     */
    private static String GetSpeed(int speed) {
        switch (speed) {
            case WaterFanHelper.SPEED_LOW:
                return "低速";
            case WaterFanHelper.SPEED_MIDDLE:
                return "中速";
            case WaterFanHelper.SPEED_HIGH:
                return "高速";
            default:
                return "无";
        }
    }
}
