/*
 * Drives the control screen for one clothes dryer identified by iotId. The power button sends its
 * status through ClothesDryerHelper. The warm-clothes, oven-dry and UV-lamp buttons each open a
 * wheel dialog, and the minutes chosen there go to the matching helper setter. Device property
 * messages reach propertiesListener, which updates the cached timer values, the button states and
 * one status line. initView must run before any callback or message, since both use the views and
 * dialogs it creates.
 */
package com.lorlator.smarthome.device.operate_controller;

import android.content.Context;
import android.view.ViewGroup;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.closure.Callback;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.device.operate_helper.ClothesDryerHelper;
import com.lorlator.smarthome.device.operate_helper.LorlaTorDeviceManager;
import com.lorlator.smarthome.device.operate_view.TipButtonSelectCell;
import com.lorlator.smarthome.device.operate_view.TipStatusButtonCell;
import com.lorlator.smarthome.device.operate_view.clothes_dryer.ClothesDryerSignalCell;
import com.lorlator.smarthome.device.operate_view.clothes_dryer.ClothesDryerTimeWheelDialog;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

public class OperateClothesDryerActivity extends LorlaTorBaseOperateActivity {
    /**
     * 电源
     */
    private boolean isOn = false;
    /**
     * Minutes last reported for each mode, kept between messages; onCommand treats a value above 0
     * as that mode being active.
     */
    private int warm_clothes, oven_dry, uv_lamp;
    private ClothesDryerSignalCell signalCell;
    private ViewGroup ll;
    private TipStatusButtonCell btn_power;
    private TipButtonSelectCell btn_warm_clothes;
    private TipButtonSelectCell btn_oven_dry;
    private TipButtonSelectCell btn_uv_lamp;
    /**
     * Dialog
     */
    private ClothesDryerTimeWheelDialog warmClothesDialog;
    private ClothesDryerTimeWheelDialog ovenDryDialog;
    private ClothesDryerTimeWheelDialog uvLampDialog;
    /**
     * 回调
     */
    private final Handle<Integer> onPower = new Handle<Integer>() {
        @Override
        public void handle(Integer val) {
            ClothesDryerHelper.SetPower(iotId, val);
        }
    };

    /**
     * Opens the warm-clothes dialog placed using the height of the ll container; the dialog is
     * built in initView, so this relies on initView having run.
     */
    private final Callback onWarmClothes = new Callback() {
        @Override
        public void call() {
            L.e("onWarmClothes");
            warmClothesDialog.show(ll.getHeight(), 6);
        }
    };

    private final Callback onUVLamp = new Callback() {
        @Override
        public void call() {
            uvLampDialog.show(ll.getHeight(), 6);
        }
    };

    private final Callback onOvenDry = new Callback() {
        @Override
        public void call() {
            ovenDryDialog.show(ll.getHeight(), 6);
        }
    };


    @Override
    protected LorlaTorDeviceManager.PropertiesListener setPropertiesListener() {
        return propertiesListener;
    }

    @Override
    protected void initView() {
        signalCell = findViewById(R.id.signal);
        ll = findViewById(R.id.ll);
        btn_power = findViewById(R.id.btn_power);
        btn_warm_clothes = findViewById(R.id.btn_warm_clothes);
        btn_oven_dry = findViewById(R.id.btn_oven_dry);
        btn_uv_lamp = findViewById(R.id.btn_uv_lamp);

        // Only the power button is explicitly enabled here. The three mode buttons are enabled or
        // disabled by onCommand once a message carries the power key.
        btn_power.setTip("开关")
                .setImageResource(R.mipmap.icon_dryer_power_off, R.mipmap.icon_dryer_power_on)
                .setOnStatusListener(onPower)
                .setEnable(true);

        btn_warm_clothes.setTip("暖衣")
                .setImageResource(R.mipmap.icon_dryer_warm_clothes_off, R.mipmap.icon_dryer_warm_clothes_on)
                .setOnClickListener(onWarmClothes);


        btn_oven_dry.setTip("烘干")
                .setImageResource(R.mipmap.icon_dryer_oven_dry_off, R.mipmap.icon_dryer_oven_dry_on)
                .setOnClickListener(onOvenDry);

        btn_uv_lamp.setTip("紫外灯")
                .setImageResource(R.mipmap.icon_dryer_uv_lamp_off, R.mipmap.icon_dryer_uv_lamp_on)
                .setOnClickListener(onUVLamp);

        // All three dialogs share the step list from ClothesDryerHelper.GetSteps and differ only
        // in title and in the helper setter their ok callback calls. The chosen value is sent to
        // the device, but the buttons and status line change only when the next property message
        // arrives.
        warmClothesDialog = new ClothesDryerTimeWheelDialog(this, ClothesDryerTimeWheelDialog.ATTR_EMPTY)
                .title("设置暖衣工作时间（min）")
                .data(ClothesDryerHelper.GetSteps())
                .listener(new ClothesDryerTimeWheelDialog.DialogListener() {
                    @Override
                    protected void ok(int value) {
                        L.i(value);
                        ClothesDryerHelper.SetWarmClothes(iotId, value);
                    }
                });

        ovenDryDialog = new ClothesDryerTimeWheelDialog(this, ClothesDryerTimeWheelDialog.ATTR_EMPTY)
                .title("设置烘干工作时间（min）")
                .data(ClothesDryerHelper.GetSteps())
                .listener(new ClothesDryerTimeWheelDialog.DialogListener() {
                    @Override
                    protected void ok(int value) {
                        ClothesDryerHelper.SetOvenDry(iotId, value);
                    }
                });

        uvLampDialog = new ClothesDryerTimeWheelDialog(this, ClothesDryerTimeWheelDialog.ATTR_EMPTY)
                .title("设置紫外灯工作时间（min）")
                .data(ClothesDryerHelper.GetSteps())
                .listener(new ClothesDryerTimeWheelDialog.DialogListener() {
                    @Override
                    protected void ok(int value) {
                        ClothesDryerHelper.SetUVLamp(iotId, value);
                    }
                });
    }

    public static void StartBy(Context context, String iotId, String name) {
        Start(context, iotId, name, OperateClothesDryerActivity.class);
    }

    /**
     * Overrides the base activity's choice with false for this screen.
     */
    @Override
    protected boolean isWhiteBarText() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_operate_clothes_dryer;
    }


    private final LorlaTorDeviceManager.PropertiesListener propertiesListener = new LorlaTorDeviceManager.PropertiesListener() {
        @Override
        public void onCommand(SmartMap message) {
            L.e(message);
            // power is read on every message, but it is applied only inside the has check below.
            int power = message.num("power");
            warm_clothes = message.num("warm_clothes", warm_clothes);
            oven_dry = message.num("oven_dry", oven_dry);
            uv_lamp = message.num("uv_lamp", uv_lamp);

            // A message that carries only a timer leaves isOn and the enabled state of the mode
            // buttons as they were.
            if (message.has("power")) {
                isOn = power == 1;
                btn_power.setStatus(power);
                btn_warm_clothes.setEnable(isOn);
                btn_oven_dry.setEnable(isOn);
                btn_uv_lamp.setEnable(isOn);
            }

            // Timer statuses are refreshed from the cached values whether or not the message
            // contained power.
            btn_warm_clothes.setStatus(warm_clothes);
            btn_oven_dry.setStatus(oven_dry);
            btn_uv_lamp.setStatus(uv_lamp);

            // Exactly one status is picked, in this priority: off, warm clothes, oven dry, UV
            // lamp, then standby. For example, with the dryer on, warm_clothes 0, oven_dry 30 and
            // uv_lamp 10, the screen shows the dry signal and 干衣:30分钟, and the UV timer is not
            // shown.
            if (!isOn) {
                signalCell.setStatusNormal();
                helper.setText(R.id.status, "已关机");
                // Turning off also closes any open timer dialog, so no time is picked for a dryer
                // that is off.
                warmClothesDialog.dismiss();
                ovenDryDialog.dismiss();
                uvLampDialog.dismiss();
            } else if (warm_clothes > 0) {
                signalCell.setStatusWarm();
                helper.setText(R.id.status, "暖衣:" + warm_clothes + "分钟");
            } else if (oven_dry > 0) {
                signalCell.setStatusDry();
                helper.setText(R.id.status, "干衣:" + oven_dry + "分钟");
            } else if (uv_lamp > 0) {
                signalCell.setStatusUVLamp();
                helper.setText(R.id.status, "紫外线:" + uv_lamp + "分钟");
            } else {
                signalCell.setStatusNormal();
                helper.setText(R.id.status, "待机中");
            }
        }
    };


}
