package com.lorlator.smarthome.device.operate_view.fan.waterfan;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;

public class WaterFanInfoBarCell extends BaseLinearLayout {
    public WaterFanInfoBarCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReservation(int reservation) {
        helper.setText(R.id.tv_reservation, reservation + "h");
    }

    public void setRefrigeration(int refrigeration) {
        helper.setText(R.id.tv_refrigeration, GetRefrigeration(refrigeration));
    }

    public void setSpeed(int speed) {
        helper.setText(R.id.tv_speed, GetSpeed(speed));
    }

    private static String GetRefrigeration(int refrigeration) {
        switch (refrigeration) {
            case 0:
                return "关";
            case 1:
                return "制冷";
            case 2:
                return "间断";
            default:
                return "无";
        }
    }

    private static String GetSpeed(int speed) {
        switch (speed) {
            case 1:
                return "低速";
            case 2:
                return "中速";
            case 3:
                return "高速";
            default:
                return "无";
        }
    }
}
