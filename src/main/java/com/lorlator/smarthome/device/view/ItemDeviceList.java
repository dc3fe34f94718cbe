/*
 * Renders one device row in a list and keeps its power switch in step with the device. render
 * stores the row's SmartMap, fills in the name and status, and sets the switch without firing its
 * listener; user toggles then go through onSwitchChange to DeviceListMergerHelper.SetPower. While
 * the row is attached, it listens for property pushes from LorlaTorDeviceManager and writes each
 * new power value back into the same map. Every toggle or tap also asks the server whether the
 * device is still available, and a reply of 0 marks the device as removed.
 */
package com.lorlator.smarthome.device.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.rv_adapter.RecycleViewItem;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.common.config.DeviceConfig;
import com.lorlator.smarthome.device.operate_helper.LorlaTorDeviceManager;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.DeviceListMergerHelper;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.lorlator_http.IntMap;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorHttpUtil;

import java.util.Map;

public class ItemDeviceList extends BaseLinearLayout implements RecycleViewItem, View.OnClickListener {

    /**
     * Only status codes 0, 1, 3 and 8 have labels; render shows -- for any other code.
     */
    private final static IntMap<String> StatusText = new IntMap<String>()
            .with(0, "未激活")
            .with(1, "在线")
            .with(3, "离线")
            .with(8, "禁用");

    /**
     * Status 1 gets main1_1479ff and the other listed codes get gray6_999999; render also falls
     * back to gray6_999999 for unknown codes.
     */
    private final static IntMap<Integer> StatusColor = new IntMap<Integer>()
            .with(0, A.getColor(R.color.gray6_999999))
            .with(1, A.getColor(R.color.main1_1479ff))
            .with(3, A.getColor(R.color.gray6_999999))
            .with(8, A.getColor(R.color.gray6_999999));

    /**
     * Row data set by render and shared by the click, switch and push handlers, which read and
     * update its power field.
     */
    private SmartMap device;

    /**
     * Reads the availability reply only when code is 200. It strips quotes from the body and
     * parses it as an int, so a body of "0" gives 0, and 0 marks the device with requestArgs'
     * iotId as removed. Failures are ignored.
     */
    private final LorlaTorCallback whenCheckDeviceAvailable = new LorlaTorCallback() {
        @Override
        public void onSuccess(int code, String info, String data, Map<String, Object> requestArgs) {
            if (code != 200) {
                return;
            }
            int available = Integer.parseInt(data.replace("\"", ""));
            if (available == 0) {
                LorlaTorDeviceManager.AlreadyRemoveDevice(String.valueOf(requestArgs.get("iotId")));
            }
        }

        @Override
        public void onFailure(Throwable throwable, String info, Map<String, Object> requestArgs) {
        }
    };

    public ItemDeviceList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
    }

    @Override
    public void render(BaseViewHolder viewHolder, SmartMap item) {
        this.device = item;

        // Points the push listener at this row's device, using -- when the id is missing.
        whenSdkProperties.setIotId(device.str("id", "--"));

        // The switch listener is cleared before setChecked so that applying the stored power does
        // not run onSwitchChange, and it is reattached last. The switch ends up enabled only when
        // status is 1.
        this.helper.setText(
                R.id.tv_name,
                O.ED(this.device.str("nick_name"), O.ED(DeviceListMergerHelper.GetProductName(this.device), ""))
        ).setText(
                R.id.tv_status,
                StatusText.get(this.device.num("status"), "--")
        ).setTextColor(
                R.id.tv_status,
                StatusColor.get(this.device.num("status"), A.getColor(R.color.gray6_999999))
        ).setOnCheckedChangeListener(
                R.id.switch_status,
                null
        ).setEnabled(
                R.id.switch_status,
                true
        ).setChecked(
                R.id.switch_status,
                this.device.num("power", 0) != 0
        ).setEnabled(
                R.id.switch_status,
                1 == this.device.num("status")
        ).setOnCheckedChangeListener(
                R.id.switch_status,
                this.onSwitchChange
        );
    }

    /**
     * Runs an availability check on every change, then sends a power command only when the new
     * state differs from the stored power, so echoes of state already known send nothing.
     */
    private final CompoundButton.OnCheckedChangeListener onSwitchChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            checkDeviceAvailable();

            if (isChecked == (device.num("power", 0) != 0)) {
                return;
            }

            DeviceListMergerHelper.SetPower(device, isChecked ? 1 : 0);
        }
    };

    private void checkDeviceAvailable() {
        String iotId = device.str("id");
        // The same iotId goes into both maps, and whenCheckDeviceAvailable reads it back from
        // requestArgs.
        LorlaTorHttpUtil.request("/v1/enrollee/isAvailable", SmartMap.Create().set("iotId", iotId), SmartMap.Create().set("iotId", iotId), whenCheckDeviceAvailable, false);
    }

    @Override
    public void onClick(View v) {

        checkDeviceAvailable();

        // Opens the device's operate screen by product key and id, using the same name fallback as
        // render.
        String iotId = device.str("id");
        String productKey = DeviceListMergerHelper.GetProductKeyFromDevice(device);
        L.d(iotId);

        String name = O.ED(this.device.str("nick_name"), O.ED(DeviceListMergerHelper.GetProductName(this.device), ""));
        DeviceConfig.JumpLorlaTorOperateActivity(getActivity(), productKey, iotId, name);
    }

    private final LorlaTorDeviceManager.PropertiesListener whenSdkProperties = new LorlaTorDeviceManager.PropertiesListener() {
        @Override
        public void onCommand(SmartMap properties) {
            //改变开关状态
            String key = DeviceConfig.PRODUCT_KEY_WATER_FAN.equals(DeviceListMergerHelper.GetProductKeyFromDevice(device)) ? "PowerSwitch" : "power";
            if (!properties.has(key)) {
                return;
            }
            int switch_status = properties.num(key);
            // Stored before setChecked so the onSwitchChange call that setChecked triggers sees a
            // matching power and sends no command.
            device.set("power", switch_status);
            helper.setEnabled(R.id.switch_status, true);
            helper.setChecked(R.id.switch_status, switch_status != 0);
            helper.setEnabled(R.id.switch_status, 1 == device.num("status"));
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while the row is attached and removed on detach, so a
        // detached row stops receiving pushes.
        LorlaTorDeviceManager.AddPropertiesListener(whenSdkProperties);
    }

    @Override
    protected void onDetachedFromWindow() {
        LorlaTorDeviceManager.RemovePropertiesListener(whenSdkProperties);
        super.onDetachedFromWindow();
    }
}
