/*
 * Control screen for a heater. Three command buttons send requests through OvkosHeater2020Helper,
 * and the screen state is redrawn only from property messages delivered to propertiesListener. The
 * power button is live from the start. The timer, high-heat and low-heat buttons begin disabled
 * and are enabled only once a message reports power as 1. The reservation and heat levels are kept
 * in fields, so a message carrying only some keys still redraws from the last known values.
 */
package com.lorlator.smarthome.device.operate_controller;

import android.content.Context;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.closure.Callback;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.device.operate_helper.OvkosHeater2020Helper;
import com.lorlator.smarthome.device.operate_helper.LorlaTorDeviceManager;
import com.lorlator.smarthome.device.operate_view.TipButtonSelectCell;
import com.lorlator.smarthome.device.operate_view.TipStatusButtonCell;
import com.lorlator.smarthome.device.operate_view.heater.HeaterSignalCell;
import com.lorlator.smarthome.device.operate_view.heater.ovkos.OvkosHeater2020InfoBar;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

public class OperateOvkosHeater2020Activity extends LorlaTorBaseOperateActivity {

    private HeaterSignalCell signalCell;
    private TipStatusButtonCell btn_power;
    private TipButtonSelectCell
            btn_reservation,
            btn_height_heat,
            btn_low_heat;
    private OvkosHeater2020InfoBar infoBar;
    private boolean isOn = false;
    private int reservation, height_heat, low_heat;

    /**
     * The status button hands its new status straight through as the power value. The other three
     * buttons only fire commands and do not change their own selection, which follows the next
     * property message.
     */
    private final Handle<Integer> onPower = integer -> OvkosHeater2020Helper.SetPower(iotId, integer);
    private final Callback onReservation = () -> OvkosHeater2020Helper.SetReservation(iotId);
    private final Callback onHeightHeat = () -> OvkosHeater2020Helper.HeightHeat(iotId);
    private final Callback onLowHeat = () -> OvkosHeater2020Helper.LowHeat(iotId);


    @Override
    protected LorlaTorDeviceManager.PropertiesListener setPropertiesListener() {
        // Returns the field declared below. Field initializers run at construction, so the field
        // is already set when beforeInitView asks for it.
        return propertiesListener;
    }

    @Override
    protected void initView() {
        signalCell = findViewById(R.id.signal);
        infoBar = findViewById(R.id.info_bar);
        btn_power = findViewById(R.id.btn_power);
        btn_reservation = findViewById(R.id.btn_reservation);
        btn_height_heat = findViewById(R.id.btn_height_heat);
        btn_low_heat = findViewById(R.id.btn_low_heat);

        btn_power.setTip("开关")
                .setImageResource(R.mipmap.icon_fan_power_off, R.drawable.icon_warn_water_blanket_on)
                .setOnStatusListener(onPower)
                .setEnable(true);

        btn_reservation.setTip("定时")
                .setImageResource(R.drawable.icon_schedule_off, R.drawable.icon_schedule_on)
                .setOnClickListener(onReservation)
                .setEnable(false);
        btn_height_heat.setTip("高热")
                .setImageResource(R.drawable.btn_height_heat_off, R.drawable.btn_height_heat_on)
                .setOnClickListener(onHeightHeat)
                .setEnable(false);
        btn_low_heat.setTip("低热")
                .setImageResource(R.drawable.btn_low_heat_off, R.drawable.btn_low_heat_on)
                .setOnClickListener(onLowHeat)
                .setEnable(false);
    }

    private final LorlaTorDeviceManager.PropertiesListener propertiesListener =
            new LorlaTorDeviceManager.PropertiesListener() {
                @Override
                public void onCommand(SmartMap message) {
                    L.e(message);
                    // Power has no fallback and is read fresh each time. The three fields below
                    // pass their previous value as the fallback instead.
                    int power = message.num("power");
                    reservation = message.num("reservation", reservation);
                    height_heat = message.num("height_heat", height_heat);
                    low_heat = message.num("low_heat", low_heat);
                    if (power == 0) {
                        signalCell.animationOff();
                        infoBar.setPowerOff();
                    } else {
                        // High heat takes precedence: with height_heat=1 and low_heat=1, the
                        // high-heat animation and mode are shown. Powered on with both at 0 shows
                        // the waiting mode with the animation off.
                        if (height_heat > 0) {
                            signalCell.animationHeightHeat();
                            infoBar.setHeightHeatMode();
                        } else if (low_heat > 0) {
                            signalCell.animationLowHeat();
                            infoBar.setLowHeatMode();
                        } else {
                            signalCell.animationOff();
                            infoBar.setWaitingMode();
                        }
                    }
                    infoBar.setReservation(reservation);
                    btn_power.setStatus(power);
                    btn_reservation.setSelected(reservation > 0);
                    btn_height_heat.setSelected(height_heat > 0);
                    btn_low_heat.setSelected(low_heat > 0);
                    // Only power == 1 counts as on, so the three buttons are enabled for exactly
                    // that value.
                    isOn = power == 1;
                    btn_reservation.setEnable(isOn);
                    btn_height_heat.setEnable(isOn);
                    btn_low_heat.setEnable(isOn);
                }
            };


    public static void StartBy(Context context, String iotId, String nickname) {
        // Public entry point that passes this class to the package-private Start.
        Start(context, iotId, nickname, OperateOvkosHeater2020Activity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_operate_ovkos_heater_2020;
    }
}
