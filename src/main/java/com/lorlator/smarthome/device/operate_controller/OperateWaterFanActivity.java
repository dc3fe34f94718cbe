/*
 * Control screen for a water-cooled fan. Five status buttons and a timer slider each send their
 * value through WaterFanHelper. Property messages with keys such as PowerSwitch and WindSpeed
 * redraw the buttons, info bar and slider. The fan animation runs only while the device reports
 * power 1 and the page is resumed: onCommand starts or stops it on power changes, onResume
 * restores it from isOn, and onPause always stops it. Wind speed is 1-based on the device and
 * 0-based on the speed button, so each side shifts it by one.
 */
package com.lorlator.smarthome.device.operate_controller;

import android.content.Context;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.device.operate_helper.LorlaTorDeviceManager;
import com.lorlator.smarthome.device.operate_helper.WaterFanHelper;
import com.lorlator.smarthome.device.operate_view.SliderControlWithNumCell;
import com.lorlator.smarthome.device.operate_view.TipStatusButtonCell;
import com.lorlator.smarthome.device.operate_view.fan.FanSignalCell;
import com.lorlator.smarthome.device.operate_view.fan.waterfan.WaterFanInfoBarCell;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

public class OperateWaterFanActivity extends LorlaTorBaseOperateActivity {

    private FanSignalCell fanSignal;
    private WaterFanInfoBarCell infoBarCell;
    private TipStatusButtonCell speedBtn, purgeBtn, refrigerationBtn, powerBtn, swingingBtn;
    private SliderControlWithNumCell reservationSlider;
    /**
     * Last power state reported by a message with PowerSwitch. It is false until then, so onResume
     * keeps the animation stopped before the first report.
     */
    private boolean isOn = false;

    @Override
    protected LorlaTorDeviceManager.PropertiesListener setPropertiesListener() {
        return propertiesListener;
    }

    @Override
    protected void initView() {
        fanSignal = findViewById(R.id.fan_signal);
        infoBarCell = findViewById(R.id.fan_info_bar);
        reservationSlider = findViewById(R.id.reservation_slider);
        purgeBtn = findViewById(R.id.anion_btn);
        refrigerationBtn = findViewById(R.id.refrigeration_btn);
        speedBtn = findViewById(R.id.speed_btn);
        powerBtn = findViewById(R.id.power_btn);
        swingingBtn = findViewById(R.id.oscillate_btn);

        final int cyan = A.getColor(R.color.cyan_72F4F6);
        reservationSlider
                .setBubbleColor(cyan)
                .setSecondTrackColor(cyan)
                .setThumbColor(cyan)
                .setMinLimit(WaterFanHelper.MIN_RESERVATION)
                .setMaxLimit(WaterFanHelper.MAX_RESERVATION)
                .setValue(0)
                .setOnControlListener(onReservation);
        purgeBtn.setTip("净化")
                .setImageResource(R.drawable.btn_purge_off, R.drawable.btn_purge_on)
                .setOnStatusListener(onPurge);
        // Refrigeration gets three images, as the speed button below does, while purge, swinging
        // and power get two each.
        refrigerationBtn.setTip("制冷")
                .setImageResource(R.drawable.btn_refrigeration_close, R.drawable.btn_refrigeration_full, R.drawable.btn_refrigeration_gap)
                .setOnStatusListener(onRefrigeration);
        speedBtn.setTip("风速")
                .setImageResource(R.drawable.btn_fan_speed_low, R.drawable.btn_fan_speed_middle, R.drawable.btn_fan_speed_height)
                .setOnStatusListener(onSpeed);
        // Only the power button is enabled explicitly here. The others are enabled or disabled
        // when a PowerSwitch message arrives.
        powerBtn.setEnable(true)
                .setTip("开关")
                .setImageResource(R.mipmap.icon_fan_power_off, R.drawable.btn_fan_on)
                .setOnStatusListener(onPower);
        swingingBtn.setTip("摆风")
                .setImageResource(R.drawable.btn_swinging_off, R.drawable.btn_swinging_on)
                .setOnStatusListener(onSwinging);
    }

    private final Handle<Integer> onReservation = new Handle<Integer>() {
        @Override
        public void handle(Integer value) {
            L.v("onReservation value:", value);
            WaterFanHelper.SetReservation(iotId, value);
        }
    };

    private final Handle<Integer> onPurge = new Handle<Integer>() {
        @Override
        public void handle(Integer status) {
            L.v("onAnion status:", status);
            WaterFanHelper.SetAnion(iotId, status);
        }
    };

    private final Handle<Integer> onRefrigeration = new Handle<Integer>() {
        @Override
        public void handle(Integer status) {
            L.v("onRefrigeration status:", status);
            WaterFanHelper.SetRefrigeration(iotId, status);
        }
    };

    private final Handle<Integer> onSpeed = new Handle<Integer>() {
        @Override
        public void handle(Integer value) {
            L.v("onSpeed value:", value);
            // Converts the button's 0-based status to the device's 1-based speed: status 0 sends
            // 1, and status 2 sends 3.
            WaterFanHelper.SetSpeed(iotId, value + 1);
        }
    };

    private final Handle<Integer> onPower = new Handle<Integer>() {
        @Override
        public void handle(Integer status) {
            L.v("onPower status:", status);
            WaterFanHelper.SetPower(iotId, status);
        }
    };

    private final Handle<Integer> onSwinging = new Handle<Integer>() {
        @Override
        public void handle(Integer status) {
            L.v("onOscillate status:", status);
            WaterFanHelper.SetOscillate(iotId, status);
        }
    };

    private final LorlaTorDeviceManager.PropertiesListener propertiesListener =
            new LorlaTorDeviceManager.PropertiesListener() {
                @Override
                public void onCommand(SmartMap message) {
                    L.e(message);
                    int power = message.num("PowerSwitch");
                    int windSpeed = message.num("WindSpeed");
                    int oscillate = message.num("OscillateSwitch");
                    int refrigeration = message.num("Refrigeration");
                    int reservation = message.num("ReservationTimer");
                    int anion = message.num("AnionSwitch");
                    // The info bar and slider change only for keys present in the message, so a
                    // partial report keeps their previous values.
                    if (message.has("WindSpeed")) {
                        infoBarCell.setSpeed(windSpeed);
                    }
                    if (message.has("Refrigeration")) {
                        infoBarCell.setRefrigeration(refrigeration);
                    }
                    if (message.has("ReservationTimer")) {
                        infoBarCell.setReservation(reservation);
                        reservationSlider.setValue(reservation);
                    }
                    // Button statuses are set on every message, without the has() check used
                    // above. Speed shifts back to 0-based, so WindSpeed 3 gives status 2.
                    speedBtn.setStatus(windSpeed - 1);
                    swingingBtn.setStatus(oscillate);
                    refrigerationBtn.setStatus(refrigeration);
                    purgeBtn.setStatus(anion);
                    // isOn is true only for PowerSwitch 1. The other five controls are enabled
                    // only then, and the animation starts or stops to match.
                    if (message.has("PowerSwitch")) {
                        isOn = power == 1;
                        powerBtn.setStatus(power);
                        speedBtn.setEnable(isOn);
                        swingingBtn.setEnable(isOn);
                        refrigerationBtn.setEnable(isOn);
                        purgeBtn.setEnable(isOn);
                        reservationSlider.setEnable(isOn);
                        if (isOn) {
                            fanSignal.startAnimation();
                        } else {
                            fanSignal.endAnimation();
                        }
                    }
                }
            };

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the animation from the last reported power state, because onPause stops it
        // whatever isOn is.
        if (isOn) {
            fanSignal.startAnimation();
        } else {
            fanSignal.endAnimation();
        }
    }

    @Override
    protected void onPause() {
        // Stops the animation before the superclass pause, so it does not run while the page is
        // hidden.
        fanSignal.endAnimation();
        super.onPause();
    }

    public static void StartBy(Context context, String iotId, String nickname) {
        Start(context, iotId, nickname, OperateWaterFanActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_operate_water_fan;
    }
}
