/*
 * Control screen for a two-sided water blanket, with a power button, a timer button and left/right
 * side cells. Tapping the timer or a side cell opens a slider dialog, and each chosen value is
 * sent through WarmWaterBlanketHelper. Property messages from propertiesListener refresh the info
 * bar, both side cells and the current value of every dialog, and the dialogs are created lazily
 * on first use. Reservation, water level and the heat flags carry over between messages. The
 * enabled state of the controls changes only when a message includes the power key, and switching
 * off also closes any open dialog.
 */
package com.lorlator.smarthome.device.operate_controller;

import android.content.Context;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.closure.Callback;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.device.operate_helper.LorlaTorDeviceManager;
import com.lorlator.smarthome.device.operate_helper.WarmWaterBlanketHelper;
import com.lorlator.smarthome.device.operate_view.BottomSliderDialog;
import com.lorlator.smarthome.device.operate_view.TipButtonSelectCell;
import com.lorlator.smarthome.device.operate_view.TipStatusButtonCell;
import com.lorlator.smarthome.device.operate_view.WishTemperatureSliderDialog;
import com.lorlator.smarthome.device.operate_view.water_blanket.BlanketSignalCell;
import com.lorlator.smarthome.device.operate_view.water_blanket.both_sides_blanket.BothSidesBlanketInfoBarCell;
import com.lorlator.smarthome.device.operate_view.water_blanket.both_sides_blanket.BothSidesBlanketSideStatusCell;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

public class OperateWarmWaterBlanketActivity extends LorlaTorBaseOperateActivity {

    private BlanketSignalCell signalCell;
    private BothSidesBlanketInfoBarCell infoBar;
    private TipStatusButtonCell btn_power;
    private TipButtonSelectCell btn_reservation;
    private BothSidesBlanketSideStatusCell leftSide, rightSide;
    private BottomSliderDialog reservationDialog;
    private boolean isOn = false;
    private int reservation, waterLevel, leftHeat, rightHeat;

    @Override
    protected LorlaTorDeviceManager.PropertiesListener setPropertiesListener() {
        return propertiesListener;
    }

    @Override
    protected void initView() {
        signalCell = findViewById(R.id.signal);
        infoBar = findViewById(R.id.info_bar);
        leftSide = findViewById(R.id.left_side);
        rightSide = findViewById(R.id.right_side);
        btn_power = findViewById(R.id.btn_power);
        btn_reservation = findViewById(R.id.btn_reservation);

        btn_power.setTip("开关")
                .setImageResource(R.mipmap.icon_fan_power_off, R.drawable.icon_warn_water_blanket_on)
                .setOnStatusListener(onPower)
                .setEnable(true);

        btn_reservation.setTip("定时")
                .setImageResource(R.drawable.icon_schedule_off, R.drawable.icon_schedule_on)
                .setOnClickListener(onReservation)
                .setEnable(false);
        leftSide.setTitle("左水温")
                .setOnClickListener(onWishLeftTemperature)
                .setEnable(false);
        rightSide.setTitle("右水温")
                .setOnClickListener(onWishRightTemperature)
                .setEnable(false);
    }

    private final Handle<Integer> onPower = new Handle<Integer>() {
        @Override
        public void handle(Integer integer) {
            WarmWaterBlanketHelper.SetPower(iotId, integer);
        }
    };

    private final Callback onReservation = new Callback() {
        @Override
        public void call() {
            // The dialog is shown with an offset equal to the height of the view R.id.ll plus 30
            // dp converted to pixels, so that view must be in the current layout.
            getReservationDialog().show(findViewById(R.id.ll).getHeight() + DisplayUtil.dp2px(30.0F));
        }
    };

    private final Handle<Integer> onReservationSliderListener = new Handle<Integer>() {
        @Override
        public void handle(Integer hour) {
            L.w("hour=", hour);
            // Marks the timer button at once from the chosen hour, before the command is sent: 0
            // clears it and 3 selects it. The next property message sets it again from the
            // reported reservation.
            btn_reservation.setSelected(hour > 0);
            WarmWaterBlanketHelper.SetReservation(iotId, hour);
        }
    };

    private final Callback
            onWishLeftTemperature = new Callback() {
        @Override
        public void call() {
            //执行滑动条
            getWishLeftTemperatureDialog().show();
        }
    },

            onWishRightTemperature = new Callback() {
                @Override
                public void call() {
                    getWishRightTemperatureDialog().show();
                }
            };

    /**
     * Called by the slider dialogs with the picked temperature. The dialogs are configured for 20
     * to 55, and the value is sent unchanged for the matching side.
     */
    private final Handle<Integer>
            onWishLeftTemperatureClickListener = new Handle<Integer>() {
        @Override
        public void handle(Integer temperature) {
            L.w("temperature=", temperature);
            WarmWaterBlanketHelper.WishLeftTemperature(iotId, temperature);
        }
    },
            onWishRightTemperatureClickListener = new Handle<Integer>() {
                @Override
                public void handle(Integer temperature) {
                    L.w("temperature=", temperature);
                    WarmWaterBlanketHelper.WishRightTemperature(iotId, temperature);
                }
            };

    /**
     * Created on first use by the getters below. Always reach the dialogs through those getters,
     * since onCommand may run before any tap.
     */
    private WishTemperatureSliderDialog wishLeftTemperatureDialog;

    private WishTemperatureSliderDialog wishRightTemperatureDialog;


    private final LorlaTorDeviceManager.PropertiesListener propertiesListener =
            new LorlaTorDeviceManager.PropertiesListener() {
                @Override
                public void onCommand(SmartMap message) {
                    L.e(message);
                    int power = message.num("power");
                    // Reservation, water level and the heat flags pass their previous value as the
                    // fallback. The four temperatures have no fallback and are reread from each
                    // message.
                    reservation = message.num("reservation", reservation);
                    int rightWishTemperature = message.num("right_wish_temperature");
                    int leftWishTemperature = message.num("left_wish_temperature");
                    int leftWaterTemperature = message.num("left_water_temperature");
                    int rightWaterTemperature = message.num("right_water_temperature");
                    waterLevel = message.num("water_level", waterLevel);
                    leftHeat = message.num("left_heat", leftHeat);
                    rightHeat = message.num("right_heat", rightHeat);
                    infoBar.setReservationOff(reservation)
                            .setWaterLevel(waterLevel);
                    // Keeps the slider at the device's reported value, so reopening the dialog
                    // starts from it. This call builds the dialog if it does not exist yet.
                    getReservationDialog().setValue(reservation);
                    leftSide.setHeating(leftHeat > 0)
                            .setWaterTemperature(leftWaterTemperature)
                            .setWishTemperature(leftWishTemperature);
                    getWishLeftTemperatureDialog().setValue(leftWishTemperature);
                    rightSide.setHeating(rightHeat > 0)
                            .setWaterTemperature(rightWaterTemperature)
                            .setWishTemperature(rightWishTemperature);
                    getWishRightTemperatureDialog().setValue(rightWishTemperature);
                    btn_reservation.setSelected(reservation > 0);
                    // Power is applied only when the key is present. A message without it leaves
                    // isOn and the enabled state of every control unchanged.
                    if(message.has("power")){
                        isOn = power == 1;
                        btn_power.setStatus(power);
                        signalCell.setStatus(isOn);
                        btn_reservation.setEnable(isOn);
                        leftSide.setEnable(isOn);
                        rightSide.setEnable(isOn);
                        // Turning off closes any open slider dialog, since the controls that
                        // opened it are now disabled.
                        if (!isOn) {
                            getReservationDialog().dismiss();
                            getWishLeftTemperatureDialog().dismiss();
                            getWishRightTemperatureDialog().dismiss();
                        }
                    }

                }
            };


    /**
     * Lazily built reservation slider ranging from 0 to 15 hours. The chosen hour goes to
     * onReservationSliderListener.
     */
    private BottomSliderDialog getReservationDialog() {
        if (reservationDialog == null)
            reservationDialog = new BottomSliderDialog(this, 0)
                    .setTheme(getResources().getColor(R.color.value_ff8602))
                    .setMax(15)
                    .setMin(0)
                    .setUnit("h")
                    .setTitle("设置定时关机")
                    .setOnControlListener(onReservationSliderListener);
        return reservationDialog;
    }

    /**
     * Both temperature dialogs share the 20 to 55 range and start at 20 until a property message
     * sets the device's value.
     */
    private WishTemperatureSliderDialog getWishLeftTemperatureDialog() {
        if (wishLeftTemperatureDialog == null)
            wishLeftTemperatureDialog = new WishTemperatureSliderDialog(this, 0)
                    .setMax(55)
                    .setMin(20)
                    .setValue(20)
                    .setTitle("调节左边温度")
                    .setOnControlListener(onWishLeftTemperatureClickListener);
        return wishLeftTemperatureDialog;
    }

    private WishTemperatureSliderDialog getWishRightTemperatureDialog() {
        if (wishRightTemperatureDialog == null)
            wishRightTemperatureDialog = new WishTemperatureSliderDialog(this, 0)
                    .setMax(55)
                    .setMin(20)
                    .setValue(20)
                    .setTitle("调节右边温度")
                    .setOnControlListener(onWishRightTemperatureClickListener);
        return wishRightTemperatureDialog;
    }

    public static void StartBy(Context context, String iotId, String nickname) {
        Start(context, iotId, nickname, OperateWarmWaterBlanketActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_operate_warm_water_blanket;
    }
}
