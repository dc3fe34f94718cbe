/*
 * Shows a fan's work mode, speed and battery level as text, turning each int into its display
 * string.
 */
package com.lorlator.smarthome.device.operate_view.fan._2020;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;

public class Fan2020InfoBarCell extends BaseLinearLayout {
    public Fan2020InfoBarCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        helper.setText(R.id.tv_mode, GetWorkMode(mode));
    }

    public void setSpeed(int speed) {
        helper.setText(R.id.tv_speed, String.valueOf(speed));
    }

    public void setBatteryPercentage(int percentage) {
        // The percentage is printed as given, e.g. 85 becomes 85%, with no clamping.
        helper.setText(R.id.tv_battery, percentage + "%");
    }

    /**
     * Maps mode codes 1, 2 and 3 to their labels; any other value, including 0 or a negative,
     * shows the fallback label.
     */
    private static String GetWorkMode(int mode) {
        switch (mode) {
            case 1:
                return "正常风";
            case 2:
                return "自然风";
            case 3:
                return "睡眠风";
            default:
                return "无";
        }
    }
}
