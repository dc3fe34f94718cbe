/*
 * Controls a portable fan whose single "power" value encodes both off (0) and speed levels 1 to 4,
 * along with an hour reservation and charging and temperature readouts. Clicking a level button
 * sends that level through PortableLithiumFanHelper, and the hour slider sends the reservation.
 * Device reports reach propertiesListener.onCommand, which updates the cached isOn, reservation
 * and charging fields and then redraws the buttons and labels. Views change only from reports, not
 * from the clicks themselves.
 */
package com.lorlator.smarthome.device.operate_controller;

import android.content.Context;
import android.widget.TextView;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.closure.Callback;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.device.operate_helper.PortableLithiumFanHelper;
import com.lorlator.smarthome.device.operate_helper.LorlaTorDeviceManager;
import com.lorlator.smarthome.device.operate_view.ShadowSeekBar;
import com.lorlator.smarthome.device.operate_view.TipSelectedShadowBtn;
import com.lorlator.smarthome.device.operate_view.fan.FanSignalCell;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

public class OperateFanPortableLithiumActivity extends LorlaTorBaseOperateActivity {
    private FanSignalCell signalCell;
    private TextView labelCharging;
    private TextView labelTemperature;
    private TipSelectedShadowBtn level0;
    private TipSelectedShadowBtn level1;
    private TipSelectedShadowBtn level2;
    private TipSelectedShadowBtn level3;
    private TipSelectedShadowBtn level4;
    private ShadowSeekBar hourSlider;
    /**
     * Updated only from reports that carry "power"; it decides the slider value, the enabled
     * states and whether the off button is selected.
     */
    private boolean isOn = false;
    /**
     * Both keep their last reported value, because a missing key falls back to the current field.
     */
    private int reservation, charging;

    @Override
    protected int getLayoutId() {
        return R.layout.a_operate_portable_lithium_fan_1;
    }

    @Override
    protected void initView() {
        signalCell = findViewById(R.id.fan_signal);
        labelCharging = findViewById(R.id.tv_charging);
        labelTemperature = findViewById(R.id.tv_temperature);
        level0 = findViewById(R.id.btn_level_0);
        level1 = findViewById(R.id.btn_level_1);
        level2 = findViewById(R.id.btn_level_2);
        level3 = findViewById(R.id.btn_level_3);
        level4 = findViewById(R.id.btn_level_4);
        hourSlider = findViewById(R.id.hour_slider);

        // level0 is the off button and starts disabled; onCommand enables it only while power is
        // non-zero. Levels 1 to 4 stay enabled in every state, so any of them can switch the fan
        // on.
        level0.setImageResource(R.drawable.icon_portable_lithium_level_0_off, R.drawable.icon_portable_lithium_level_0_on)
                .setTip(getString(R.string.portable_lithium_level_0)).setEnable(false).setOnClickListener(clickPowerOff);
        level1.setImageResource(R.drawable.icon_portable_lithium_level_1_off, R.drawable.icon_portable_lithium_level_1_on)
                .setTip(getString(R.string.portable_lithium_level_1)).setEnable(true).setOnClickListener(clickLevel1);
        level2.setImageResource(R.drawable.icon_portable_lithium_level_2_off, R.drawable.icon_portable_lithium_level_2_on)
                .setTip(getString(R.string.portable_lithium_level_2)).setEnable(true).setOnClickListener(clickLevel2);
        level3.setImageResource(R.drawable.icon_portable_lithium_level_3_off, R.drawable.icon_portable_lithium_level_3_on)
                .setTip(getString(R.string.portable_lithium_level_3)).setEnable(true).setOnClickListener(clickLevel3);
        level4.setImageResource(R.drawable.icon_portable_lithium_level_4_off, R.drawable.icon_portable_lithium_level_4_on)
                .setTip(getString(R.string.portable_lithium_level_4)).setEnable(true).setOnClickListener(clickLevel4);
        // Hours run from 0 to 4, with the slider enabled before the first report.
        hourSlider.setMinLimit(0).setMaxLimit(4).setValue(0).setOnControlListener(onReservation).setEnable(true);
    }

    @Override
    protected LorlaTorDeviceManager.PropertiesListener setPropertiesListener() {
        return propertiesListener;
    }

    public static void StartBy(Context context, String iotId, String deviceName) {
        Start(context, iotId, deviceName, OperateFanPortableLithiumActivity.class);
    }

    /**
     * Off sends power 0, and each level button sends its own level number as the power value.
     */
    private final Callback clickPowerOff = () -> PortableLithiumFanHelper.SetPower(iotId, 0);
    private final Callback clickLevel1 = () -> PortableLithiumFanHelper.SetPower(iotId, 1);
    private final Callback clickLevel2 = () -> PortableLithiumFanHelper.SetPower(iotId, 2);
    private final Callback clickLevel3 = () -> PortableLithiumFanHelper.SetPower(iotId, 3);
    private final Callback clickLevel4 = () -> PortableLithiumFanHelper.SetPower(iotId, 4);
    private final Handle<Integer> onReservation = integer -> PortableLithiumFanHelper.SetReservation(iotId, integer);

    private final LorlaTorDeviceManager.PropertiesListener propertiesListener = new LorlaTorDeviceManager.PropertiesListener() {
        @Override
        public void onCommand(SmartMap map) {
            L.e(map);
            int power = map.num("power");//0 关闭 1-4 档位
            reservation = map.num("reservation", reservation);//预约
            charging = map.num("charging", charging);//2充满 1正在充电 0未充电
            // Only on a power report: when on, the slider shows the cached reservation, and when
            // off it is reset to 0. The slider and the off button are enabled only while on.
            if (map.has("power")) {
                isOn = power != 0;
                if (isOn) {
                    signalCell.startAnimation();
                    hourSlider.setValue(reservation);
                } else {
                    signalCell.endAnimation();
                    hourSlider.setValue(0);
                }
                hourSlider.setEnable(isOn);
                level0.setEnable(isOn);
            }
            // Any value other than 1 or 2, including the initial 0, shows "未充电".
            if (charging == 1) {
                labelCharging.setText("充电中");
            } else if (charging == 2) {
                labelCharging.setText("充电完成");
            } else {
                labelCharging.setText("未充电");
            }
            // The temperature label changes only when the key is present and otherwise keeps its
            // previous text. For example, 26 is shown as "26℃".
            if (map.has("temperature")) {
                labelTemperature.setText(map.str("temperature") + "℃");
            }
            // level0 reflects isOn, and each level button is selected only when power equals its
            // number. For example, power 3 selects level0 and level3.
            level0.setSelected(isOn);
            level1.setSelected(power == 1);
            level2.setSelected(power == 2);
            level3.setSelected(power == 3);
            level4.setSelected(power == 4);
        }
    };
}
