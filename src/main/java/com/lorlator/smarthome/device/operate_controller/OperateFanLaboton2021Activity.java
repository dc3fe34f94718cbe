/*
 * Shows a battery-powered fan's reported state and sends the user's commands to it by device id.
 * initView binds the views, sets slider limits and attaches handlers, and each handler sends a
 * single command through FanLaboton2021Helper. Device reports arrive in
 * propertiesListener.onCommand, which merges them into the cached fields and redraws every control
 * from that cache. The isOn flag is shared by onCommand and the lifecycle methods to decide
 * whether the signal animation runs. The appointment dialog is created on first use and then
 * reused.
 */
package com.lorlator.smarthome.device.operate_controller;

import android.content.Context;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.closure.Callback;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.device.operate_helper.FanLaboton2021Helper;
import com.lorlator.smarthome.device.operate_helper.LorlaTorDeviceManager;
import com.lorlator.smarthome.device.operate_view.BottomSliderDialog;
import com.lorlator.smarthome.device.operate_view.SliderControlWithNumCell;
import com.lorlator.smarthome.device.operate_view.TipButtonSelectCell;
import com.lorlator.smarthome.device.operate_view.TipStatusButtonCell;
import com.lorlator.smarthome.device.operate_view.fan.FanSignalCell;
import com.lorlator.smarthome.device.operate_view.fan._2020.Fan2020FanAngleCell;
import com.lorlator.smarthome.device.operate_view.fan.laboton_2021.FanLaboton2021InfoBarCell;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

public class OperateFanLaboton2021Activity extends LorlaTorBaseOperateActivity {
    private FanSignalCell signalCell;
    private FanLaboton2021InfoBarCell infoBarCell;
    private TipStatusButtonCell powerBtn;
    private TipButtonSelectCell normalWindBtn;
    private TipButtonSelectCell naturalWindBtn;
    private TipButtonSelectCell sleepWindBtn;
    private TipStatusButtonCell lockBtn;
    private TipStatusButtonCell buzzerBtn;
    private TipButtonSelectCell appointmentBtn;
    private BottomSliderDialog appointmentDialog;
    private SliderControlWithNumCell speedSlider;
    private SliderControlWithNumCell reservationSlider;
    private Fan2020FanAngleCell angleCell;
    /**
     * Set only from reports that carry "power". onResume and onCommand read it to choose the
     * animation, so it holds the last known state between reports.
     */
    private boolean isOn = false;
    /**
     * Each field keeps the last reported value, because onCommand passes the current value as the
     * default for a missing key. Only charging starts at -1, so no charging suffix is shown until
     * the device reports it.
     */
    private int mode, windSpeed, reservation, appointment, angle, temperature, battery, charging = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.a_operate_fan_laboton_2021;
    }

    @Override
    protected void initView() {
        signalCell = findViewById(R.id.fan_signal);
        infoBarCell = findViewById(R.id.fan_info_bar);

        powerBtn = findViewById(R.id.btn_power);
        normalWindBtn = findViewById(R.id.btn_normal_wind);
        naturalWindBtn = findViewById(R.id.btn_natural_wind);
        sleepWindBtn = findViewById(R.id.btn_sleep_wind);
        lockBtn = findViewById(R.id.btn_lock);
        buzzerBtn = findViewById(R.id.btn_buzzer);
        appointmentBtn = findViewById(R.id.btn_appointment);
        speedSlider = findViewById(R.id.speed_slider);
        reservationSlider = findViewById(R.id.reservation_slider);
        angleCell = findViewById(R.id.fan_angle);

        // Only the power button starts enabled here. The other controls' enabled state is set
        // later in onCommand from the power report, and the appointment button starts disabled.
        powerBtn.setTip("开关").setImageResource(R.drawable.fan_2021_power_off, R.drawable.fan_2021_power_on)
                .setOnStatusListener(onPower).setEnable(true);
        normalWindBtn.setTip("正常风").setImageResource(R.mipmap.icon_fan_work_normal_off, R.mipmap.icon_fan_work_normal_on)
                .setOnClickListener(onNormalWide);
        naturalWindBtn.setTip("自然风").setImageResource(R.mipmap.icon_fan_work_natural_off, R.mipmap.icon_fan_work_natural_on)
                .setOnClickListener(onNaturalWide);
        sleepWindBtn.setTip("睡眠风").setImageResource(R.mipmap.icon_fan_work_sleep_off, R.mipmap.icon_fan_work_sleep_on)
                .setOnClickListener(onSleepWind);
        lockBtn.setTip("童锁").setImageResource(R.drawable.fan_2021_lock_off, R.drawable.fan_2021_lock_on)
                .setOnStatusListener(onLock);
        buzzerBtn.setTip("静音").setImageResource(R.drawable.fan_2021_sound_off, R.drawable.fan_2021_sound_on)
                .setOnStatusListener(onBuzzer);
        appointmentBtn.setTip("预约开机").setImageResource(R.drawable.icon_schedule_off, R.drawable.icon_schedule_on)
                .setOnClickListener(onAppointment).setEnable(false);
        int color = A.getColor(R.color.main1_1479ff);
        // Speed limits come from the helper constants, with 1 as the value shown before the first
        // report.
        speedSlider.setBubbleColor(color).setSecondTrackColor(color).setThumbColor(color)
                .setMinLimit(FanLaboton2021Helper.MIN_SPEED).setMaxLimit(FanLaboton2021Helper.MAX_SPEED).setValue(1).setOnControlListener(onWindSpeed);
        // The reservation slider runs from 0 to the helper's maximum and starts at 0 until a
        // report sets it.
        reservationSlider.setBubbleColor(color).setSecondTrackColor(color).setThumbColor(color)
                .setMinLimit(0).setMaxLimit(FanLaboton2021Helper.MAX_RESERVATION).setValue(0).setOnControlListener(onReservation);
        angleCell.setOnAngleRangeListener(onAngleRange)
                .setOnLeftListener(onAngleLeft).setOnRightListener(onAngleRight);
    }

    @Override
    protected LorlaTorDeviceManager.PropertiesListener setPropertiesListener() {
        return propertiesListener;
    }

    private BottomSliderDialog getAppointmentDialog() {
        // Built on first call and reused afterwards. onCommand calls this on every report, so the
        // dialog exists after the first report even if it has never been shown. It offers 0 to 9
        // hours.
        if (appointmentDialog == null) {
            appointmentDialog = new BottomSliderDialog(this, 0)
                    .setTheme(getResources().getColor(R.color.main1_1479ff))
                    .setMax(9).setMin(0).setUnit("h").setTitle("预约开机").setOnControlListener(onAppointmentSliderListener);
        }
        return appointmentDialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause always stops the animation, so resuming restarts it only if the last known state
        // was on.
        if (isOn) {
            signalCell.startAnimation();
        } else {
            signalCell.endAnimation();
        }
    }

    @Override
    protected void onPause() {
        // Stopping before the superclass pause keeps the animation from running while the screen
        // is hidden.
        signalCell.endAnimation();
        super.onPause();
    }

    public static void StartBy(Context context, String iotId, String deviceName) {
        // Launches this screen through the base class Start, passing this class as the target.
        Start(context, iotId, deviceName, OperateFanLaboton2021Activity.class);
    }

    /**
     * These handlers only send commands and change no views themselves. What the screen shows
     * changes only when onCommand receives the device's report.
     */
    private final Handle<Integer> onPower = integer -> FanLaboton2021Helper.SetPower(iotId, integer);
    private final Callback onNormalWide = () -> FanLaboton2021Helper.SetFanMode(iotId, FanLaboton2021Helper.WORK_MODE_NORMAL);
    private final Callback onNaturalWide = () -> FanLaboton2021Helper.SetFanMode(iotId, FanLaboton2021Helper.WORK_MODE_NATURAL);
    private final Callback onSleepWind = () -> FanLaboton2021Helper.SetFanMode(iotId, FanLaboton2021Helper.WORK_MODE_SLEEP);
    private final Handle<Integer> onLock = integer -> FanLaboton2021Helper.SetChildLock(iotId, integer);
    private final Handle<Integer> onBuzzer = integer -> FanLaboton2021Helper.SetBuzzer(iotId, integer);
    /**
     * Opens the appointment dialog, passing 180dp converted to pixels.
     */
    private final Callback onAppointment = () -> getAppointmentDialog().show(DisplayUtil.dp2px(180f));
    private final Handle<Integer> onWindSpeed = integer -> FanLaboton2021Helper.SetWindSpeed(iotId, integer);
    private final Handle<Integer> onReservation = integer -> FanLaboton2021Helper.SetReservation(iotId, integer);
    private final Handle<Integer> onAngleRange = integer -> FanLaboton2021Helper.SetFanAngle(iotId, integer);
    private final Callback onAngleLeft = () -> FanLaboton2021Helper.TurnLeft(iotId);
    private final Callback onAngleRight = () -> FanLaboton2021Helper.TurnRight(iotId);
    /**
     * The dialog's slider value is sent as the number of hours for the scheduled power-on.
     */
    private final Handle<Integer> onAppointmentSliderListener = integer -> FanLaboton2021Helper.SetAppointment(iotId, integer);

    private final LorlaTorDeviceManager.PropertiesListener propertiesListener = new LorlaTorDeviceManager.PropertiesListener() {
        @Override
        public void onCommand(SmartMap map) {
            L.e(map);
            // Power is read without a default; the has check below decides whether it is used.
            int power = map.num("power");//开关
            mode = map.num("mode", mode);//工作模式
            windSpeed = map.num("wind_speed", windSpeed);//风速
            reservation = map.num("reservation", reservation);//预约
            appointment = map.num("appointment", appointment);//预约开机 小时
            angle = map.num("angle", angle);
            temperature = map.num("temperature", temperature);//温度
            battery = map.num("battery", battery);//电池量
            charging = map.num("charging", charging);//0 充电中 1 充电完成
            int lock = map.num("lock");//童锁
            int buzzer = map.num("buzzer");
            // Enabled states change only on reports carrying "power". While on, the mode, lock,
            // buzzer, sliders and angle controls are enabled and the appointment button is
            // disabled. While off, the reverse holds.
            if (map.has("power")) {
                isOn = power == 1;
                powerBtn.setStatus(power);
                normalWindBtn.setEnable(isOn);
                sleepWindBtn.setEnable(isOn);
                naturalWindBtn.setEnable(isOn);
                lockBtn.setEnable(isOn);
                buzzerBtn.setEnable(isOn);
                appointmentBtn.setEnable(!isOn);
                speedSlider.setEnable(isOn);
                reservationSlider.setEnable(isOn);
                angleCell.setEnable(isOn);
            }
            // Runs on every report, so a report without "power" reapplies the cached state.
            if (isOn) {
                signalCell.startAnimation();
            } else {
                signalCell.endAnimation();
            }
            // For example, battery 80 with charging 0 gives "电量：80%/充电中", with charging 1 it ends
            // in "/已充满", and with the initial -1 it is just "电量：80%".
            StringBuilder builder = new StringBuilder("电量：");
            builder.append(battery).append("%");
            if (charging == 0) {
                builder.append("/充电中");
            } else if (charging == 1) {
                builder.append("/已充满");
            }
            helper.setText(R.id.tv_battery, builder);
            infoBarCell.setTemperature(temperature);
            infoBarCell.setSpeed(windSpeed);
            infoBarCell.setReservation(reservation);
            infoBarCell.setAppointment(appointment);
            // When off, mode is forced to -1 so no mode button shows as selected. When on, the
            // appointment dialog is closed, in line with its button being disabled while on.
            if (!isOn) {
                mode = -1;
            } else {
                getAppointmentDialog().dismiss();
            }
            normalWindBtn.setSelected(mode == FanLaboton2021Helper.WORK_MODE_NORMAL);
            sleepWindBtn.setSelected(mode == FanLaboton2021Helper.WORK_MODE_SLEEP);
            naturalWindBtn.setSelected(mode == FanLaboton2021Helper.WORK_MODE_NATURAL);
            lockBtn.setStatus(lock);
            buzzerBtn.setStatus(buzzer);
            // The appointment button shows selected whenever a power-on is scheduled, that is,
            // hours greater than 0.
            appointmentBtn.setSelected(appointment > 0);
            // Keeps the dialog slider in step with the device, so reopening it shows the current
            // hours.
            getAppointmentDialog().setValue(appointment);
            speedSlider.setValue(windSpeed);
            reservationSlider.setValue(reservation);
            angleCell.setAngleRange(angle);
        }
    };
}
