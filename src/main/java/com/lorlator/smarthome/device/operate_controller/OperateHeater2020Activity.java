/*
 * Controls a 2020 heater: power, child lock, energy-saving mode and a target temperature from 0 to
 * 55. User input from the buttons and the temperature cell goes straight to Heater2020Helper.
 * Device reports arrive in propertiesListener.onCommand, which caches the lock and energy-saving
 * values and updates the views. Power reports then set which controls are enabled, using those
 * cached values, and switch the animation and temperature label colours.
 */
package com.lorlator.smarthome.device.operate_controller;

import android.content.Context;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.device.operate_helper.Heater2020Helper;
import com.lorlator.smarthome.device.operate_helper.LorlaTorDeviceManager;
import com.lorlator.smarthome.device.operate_view.TipStatusButtonCell;
import com.lorlator.smarthome.device.operate_view.heater.HeaterSignalCell;
import com.lorlator.smarthome.device.operate_view.heater.WishTemperatureCell;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

/**
 * 2020款取暖器
 */
public class OperateHeater2020Activity extends LorlaTorBaseOperateActivity {
    private HeaterSignalCell signalCell;
    private WishTemperatureCell wishTemperature;
    private TipStatusButtonCell btn_power;
    private TipStatusButtonCell btn_lock;
    private TipStatusButtonCell btn_eoc;
    /**
     * isOn is updated only by reports that carry "power".
     */
    private boolean isOn = false;
    /**
     * Cached so the enable rules below can use values reported earlier, when a power report does
     * not carry them itself.
     */
    private int lock = 0, eoc = 0;

    @Override
    protected LorlaTorDeviceManager.PropertiesListener setPropertiesListener() {
        return propertiesListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_operate_heater_2020;
    }

    @Override
    protected void initView() {
        signalCell = findViewById(R.id.signal);
        wishTemperature = findViewById(R.id.wish_temperature);
        btn_power = findViewById(R.id.btn_power);
        btn_lock = findViewById(R.id.btn_lock);
        btn_eoc = findViewById(R.id.btn_eoc);

        // The target temperature is limited to 0..55 and shows 25 until the device reports a
        // value. It stays disabled until a power report enables it.
        wishTemperature.setMin(0).setMax(55).setValueChangeListener(onWishTemperature).setEnable(false).setValue(25.0);
        // Only power is enabled at first; the lock and energy-saving buttons wait for a report
        // that the heater is on.
        btn_power.setTip("开关").setImageResource(R.mipmap.icon_fan_power_off, R.drawable.icon_warn_water_blanket_on)
                .setOnStatusListener(onPower).setEnable(true);
        btn_lock.setTip("童锁").setImageResource(R.mipmap.icon_fan_lock_off, R.mipmap.icon_fan_lock_on)
                .setOnStatusListener(onLock).setEnable(false);
        btn_eoc.setTip("eoc节能").setImageResource(R.drawable.btn_eco_off, R.drawable.btn_eco_on)
                .setOnStatusListener(onEoc).setEnable(false);
    }

    public static void StartBy(Context context, String iotId, String deviceName) {
        Start(context, iotId, deviceName, OperateHeater2020Activity.class);
    }

    //设置目标温度
    private final Handle<Integer> onWishTemperature = integer -> {
        // Logs the requested target and then sends it; the cell itself is updated only from the
        // reported control_temperature.
        L.i("onWishTemperature=", integer);
        Heater2020Helper.SetWishTemperature(iotId, integer);
    };

    private final Handle<Integer> onPower = integer -> Heater2020Helper.SetPower(iotId, integer);

    private final Handle<Integer> onLock = integer -> Heater2020Helper.SetLock(iotId, integer);

    private final Handle<Integer> onEoc = integer -> Heater2020Helper.SetEOC(iotId, integer);

    private final LorlaTorDeviceManager.PropertiesListener propertiesListener = new LorlaTorDeviceManager.PropertiesListener() {
        @Override
        public void onCommand(SmartMap map) {
            L.e(map);
            int power = map.num("power");//开关
            lock = map.num("lock", lock);//童锁
            int controlTemperature = map.num("control_temperature");// 0-55
            int currentTemperature = map.num("current_temperature");
            eoc = map.num("eoc", eoc);
            // A negative reading shows "无数据"; otherwise 23, for example, shows "实时温度：23℃".
            helper.setText(R.id.current_temperature, currentTemperature >= 0 ? "实时温度：" + currentTemperature + "℃" : "无数据");
            btn_lock.setStatus(lock);
            // The target is moved only when the report carries it, so reports without it leave the
            // user's setting displayed.
            if (map.has("control_temperature")) {
                wishTemperature.setValue(controlTemperature);
            }
            btn_eoc.setStatus(eoc);
            // Evaluated only on power reports, using the cached lock and eoc. When on and unlocked
            // with eoc off, all controls are enabled. A lock of 1 leaves only power and lock
            // enabled, and eoc on disables only the target temperature.
            if (map.has("power")) {
                isOn = power == 1;
                btn_power.setStatus(power);
                wishTemperature.setEnable(isOn && eoc <= 0 && lock <= 0);
                btn_lock.setEnable(isOn);
                btn_eoc.setEnable(isOn && lock <= 0);
                // Besides the animation, the current-temperature label gets dark text on a warm
                // background while on, and grey text on a light grey background while off.
                if (isOn) {
                    signalCell.animationOn();
                    helper.setTextColor(R.id.current_temperature, A.getColor(R.color.gray2_333333))
                            .setBackgroundColor(R.id.current_temperature, A.getColor(R.color.incarnadine_fff0df));
                } else {
                    signalCell.animationOff();
                    helper.setTextColor(R.id.current_temperature, A.getColor(R.color.gray6_999999))
                            .setBackgroundColor(R.id.current_temperature, A.getColor(R.color.gray12_f9f9f9));
                }
            }
        }
    };
}
