/*
 * Bar that shows the fan's work mode, wind speed and temperature as text. Each setter writes one
 * text view, and the temperature gets a degree-Celsius suffix.
 */
package com.lorlator.smarthome.device.operate_view.fan._2019;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;

/**
 * 模式、风速、温度栏
 */
public class Fan2019InfoBarCell extends BaseLinearLayout {

    public Fan2019InfoBarCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        helper.setText(R.id.tv_mode, GetWorkMode(mode));
    }

    public void setSpeed(int speed) {
        helper.setText(R.id.tv_speed, String.valueOf(speed));
    }

    public void setTemperature(int temperature) {
        helper.setText(R.id.tv_temperature, temperature + "℃");
    }

    /**
     * Maps mode codes 1 to 3 to the Chinese labels for normal, natural and sleep wind. Any other
     * code, including 0, shows the label for none.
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
