/*
 * Drives the control screen for one blanket device identified by iotId. User actions on the power,
 * sleep and reservation controls and on the temperature slider are forwarded to
 * ChilliBlanketHelper. Property messages from the device arrive through propertiesListener, which
 * redraws every control. initView must run first, because the listener and the callbacks use the
 * views it looks up. The slider, sleep and reservation controls stay disabled until a message
 * reports power equal to 1.
 */
package com.lorlator.smarthome.device.operate_controller;

import android.content.Context;
import android.widget.ImageView;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.LazyVar;
import com.lorlator.smarthome.closure.Callback;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.device.operate_helper.ChilliBlanketHelper;
import com.lorlator.smarthome.device.operate_helper.LorlaTorDeviceManager;
import com.lorlator.smarthome.device.operate_view.BottomSliderDialog;
import com.lorlator.smarthome.device.operate_view.TipButtonSelectCell;
import com.lorlator.smarthome.device.operate_view.TipStatusButtonCell;
import com.lorlator.smarthome.device.operate_view.heater.WishTemperatureCell;
import com.lorlator.smarthome.device.operate_view.water_blanket.BlanketSignalCell;
import com.lorlator.smarthome.device.operate_view.water_blanket.chilli_blanket.ChilliBlanketInfoBarCell;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

public class OperateChilliBlanketActivity extends LorlaTorBaseOperateActivity {
    /**
     * 电源
     */
    private boolean isOn = false;
    /**
     * Last values reported by the device, kept between messages; onCommand passes each one as its
     * own fallback when reading the next message.
     */
    private int sleep, reservation, wish_temperature, water_temperature, water_level, heating;

    /**
     * 定时关机弹窗，首次使用时创建
     */
    private LazyVar<BottomSliderDialog> reservationDialogLazy = new LazyVar<>(() -> new BottomSliderDialog(this, 0)
            .setTheme(getResources().getColor(R.color.value_ff8602))
            .setMax(15)
            .setMin(0)
            .setUnit("h")
            .setTitle("设置定时关机")
            .setOnControlListener(hour -> {
                L.w("hour=", hour);
                this.btn_reservation.setSelected(hour > 0);
                ChilliBlanketHelper.SetReservation(iotId, hour);
            }));

    /**
     * UI组件
     */
    private BlanketSignalCell signalCell;
    private ChilliBlanketInfoBarCell infoBar;
    private ImageView iv_heating;
    private TipStatusButtonCell btn_power;
    private TipButtonSelectCell btn_reservation;
    private TipStatusButtonCell btn_sleep;
    private WishTemperatureCell slider;
    /**
     * 回调
     */
    private final Handle<Integer> onWishTemperature = val -> {
        ChilliBlanketHelper.WishTemperature(iotId, val);
    };

    private final Handle<Integer> onPower = val -> {
        ChilliBlanketHelper.SetPower(iotId, val);
    };

    private final Handle<Integer> onSleep = val -> {
        ChilliBlanketHelper.SetSleep(iotId, val);
    };

    /**
     * Opens the dialog offset by the height of the R.id.ll view plus 30 dp converted to pixels;
     * the first call also builds the dialog through the LazyVar.
     */
    private final Callback onReservation = () -> {
        reservationDialogLazy.get().show(findViewById(R.id.ll).getHeight() + DisplayUtil.dp2px(30.0f));
    };

    @Override
    protected LorlaTorDeviceManager.PropertiesListener setPropertiesListener() {
        return propertiesListener;
    }

    @Override
    protected void initView() {
        signalCell = findViewById(R.id.signal);
        infoBar = findViewById(R.id.info_bar);
        slider = findViewById(R.id.wish_temperature);
        iv_heating = findViewById(R.id.iv_heating);
        btn_power = findViewById(R.id.btn_power);
        btn_sleep = findViewById(R.id.btn_sleep);
        btn_reservation = findViewById(R.id.btn_reservation);

        // The slider runs from 20 to 55 and starts at 20. It is disabled until the device reports
        // power on, so moving it cannot send a wish temperature before then.
        slider.setMin(20)
                .setMax(55)
                .setValue(20.0)
                .setDrawableResource(R.drawable.indicator_temperature_progress_power)
                .setValueChangeListener(onWishTemperature);

        slider.setEnable(false);
        btn_power.setTip("开关")
                .setImageResource(R.mipmap.icon_fan_power_off, R.drawable.icon_warn_water_blanket_on)
                .setOnStatusListener(onPower)
                .setEnable(true);

        btn_sleep.setTip("睡眠")
                .setImageResource(R.mipmap.icon_fan_work_sleep_off, R.mipmap.icon_fan_work_sleep_on)
                .setOnStatusListener(onSleep)
                .setEnable(false);

        btn_reservation.setTip("定时")
                .setImageResource(R.drawable.icon_schedule_off, R.drawable.icon_schedule_on)
                .setOnClickListener(onReservation)
                .setEnable(false);
        // Dims the min and max labels to half opacity to match the disabled slider; onCommand
        // restores full opacity once power is on.
        helper.setAlpha(R.id.min_label, 0.5f)
                .setAlpha(R.id.max_label, 0.5f);
    }

    public static void StartBy(Context context, String iotId, String name) {
        Start(context, iotId, name, OperateChilliBlanketActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_operate_chilli_blanket;
    }

    private final LorlaTorDeviceManager.PropertiesListener propertiesListener = new LorlaTorDeviceManager.PropertiesListener() {
        @Override
        public void onCommand(SmartMap message) {
            L.e(message);
            // power is read with no fallback, while every other key passes its current value as
            // the fallback, so only the power state is taken afresh from each message.
            int power = message.num("power");
            sleep = message.num("sleep", sleep);
            reservation = message.num("reservation", reservation);
            wish_temperature = message.num("wish_temperature", wish_temperature);
            water_temperature = message.num("water_temperature", water_temperature);
            water_level = message.num("water_level", water_level);
            heating = message.num("heating", heating);

            infoBar.setWaterTemperature(water_temperature)
                    .setWaterLevel(water_level)
                    .setReservationOff(reservation);

            iv_heating.setSelected(heating > 0);
            slider.setValue(wish_temperature);
            btn_sleep.setStatus(sleep);
            btn_reservation.setSelected(reservation > 0);
            // Keeps the dialog slider in step with the device. Calling get here builds the dialog
            // on the first message even if the user never opens it.
            reservationDialogLazy.get().setValue(reservation);

            // Only a power value of exactly 1 counts as on; 0 or any other number disables the
            // slider, the sleep control and the reservation control.
            isOn = power == 1;
            signalCell.setStatus(isOn);
            slider.setEnable(isOn);
            btn_power.setStatus(power);
            btn_sleep.setEnable(isOn);
            btn_reservation.setEnable(isOn);

            helper.setAlpha(R.id.min_label, isOn ? 1 : 0.5f)
                    .setAlpha(R.id.max_label, isOn ? 1 : 0.5f);

            // Closes an open reservation dialog when the device turns off, so it does not stay
            // open over disabled controls.
            if (!isOn) {
                reservationDialogLazy.get().dismiss();
            }
        }
    };
}
