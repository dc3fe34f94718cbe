/*
 * Runs one device-adding session. start puts the chosen Bluetooth device in the intent, and
 * initView reads it back and shows the Wi-Fi input fragment. When the
 * "msg_add_device_confirm_wifi" event delivers a WifiInfoBean, the progress fragment replaces the
 * input fragment and provisioning starts through EnrolleeManager. The listener sends the Wi-Fi
 * credentials once the device is prepared. A successful provisioning leads to fetching a bind
 * token and then binding with it; each failure along the way is posted as
 * "msg_add_device_failure". The device and wifiInfo fields are shared by these steps, so wifiInfo
 * must be set before provisioning begins.
 */
package com.lorlator.smarthome.device.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.lorlator.enrollee.EnrolleeInfo;
import com.lorlator.enrollee.EnrolleeListener;
import com.lorlator.enrollee.EnrolleeManager;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseJumpActivity;
import com.lorlator.smarthome.common.bean.MessageEvent;
import com.lorlator.smarthome.device.api.DeviceApi;
import com.lorlator.smarthome.device.bean.WifiInfoBean;
import com.lorlator.smarthome.device.fragment.AddDeviceFragment1;
import com.lorlator.smarthome.device.fragment.AddDeviceFragment3;
import com.lorlator.smarthome.utils.DeviceListMergerHelper;
import com.lorlator.smarthome.utils.lorlator_http.GsonHelper;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * 添加设备：输入 Wi-Fi(AddDeviceFragment1) -> 蓝牙配网 -> 绑定到账号，进度见 AddDeviceFragment3
 */
public class AddDeviceActivity extends BaseJumpActivity {
    private BluetoothDevice device;
    private WifiInfoBean wifiInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.a_add_device;
    }

    @Override
    protected void initView() {
        header.title("添加设备");
        // This is null when the activity was opened without the "device" extra that start adds.
        device = getIntent().getParcelableExtra("device");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, new AddDeviceFragment1())
                .commit();
    }

    @Override
    protected void _onCreate() {
        // Registered here and unregistered in _onDestroy, so handleMessage only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void _onDestroy() {
        EventBus.getDefault().unregister(this);
        // Also tells EnrolleeManager to stop adding the device when the activity goes away.
        EnrolleeManager.getInstance().stopAddDevice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        // Other messages fall through unhandled, including the ones this class posts itself.
        if ("msg_add_device_confirm_wifi".equals(event.getMessage())) {
            // Kept for onProvisionPrepare, which reads the SSID and password from it.
            wifiInfo = (WifiInfoBean) event.getData();
            // 进度页须先注册好事件，再发 msg_add_device
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, new AddDeviceFragment3())
                    .commitNow();
            // commitNow above runs the transaction before this post. The plain commit used in
            // initView would defer it.
            EventBus.getDefault().post(new MessageEvent<>("msg_add_device"));

            EnrolleeInfo enrolleeInfo = new EnrolleeInfo();
            // Only the Bluetooth device goes into the enrollee info. The product key and MAC come
            // back later in onProvisionedResult.
            enrolleeInfo.setBluetoothDevice(device);
            EnrolleeManager.getInstance().setEnrolleeInfo(enrolleeInfo);
            EnrolleeManager.getInstance().startAddDevice(this, enrolleeListener);
        }
    }

    /**
     * Receives the callbacks for the session started in handleMessage.
     */
    private final EnrolleeListener enrolleeListener = new EnrolleeListener() {
        @Override
        public void onPreCheck(int code) {
            // A failing pre-check ends the flow with its code in the message; for example, code 3
            // gives "配网失败(3)".
            failure("配网失败(" + code + ")");
        }

        @Override
        public void onProvisionPrepare(int prepareType) {
            // Passes the stored SSID and password, with the fixed value 30 as the third argument.
            EnrolleeManager.getInstance().toggleProvision(wifiInfo.getSsid(), wifiInfo.getPwd(), 30);
        }

        @Override
        public void onProvisioning() {
        }

        @Override
        public void onProvisionStatus(int deviceState) {
        }

        @Override
        public void onProvisionedResult(boolean success, EnrolleeInfo enrolleeInfo, int code) {
            // On failure the code is reported and no binding is attempted.
            if (!success) {
                failure("配网失败(" + code + ")");
                return;
            }
            // 蓝牙回调可能不在主线程，绑定请求回主线程发
            runOnUiThread(() -> DeviceApi.GetBindToken(enrolleeInfo.getProductKey(), enrolleeInfo.getMac(), new LorlaTorCallback() {
                // A successful response carries the bind token in its data. Its "token" field is
                // sent, with the same product key and MAC, to BindDeviceByToken, whose result goes
                // to whenBindDevice.
                @Override
                public void onSuccess(int code, String msg, String data, Map<String, Object> signs) {
                    // A code that isSuccessful rejects stops the flow, using the server message as
                    // the failure text.
                    if (!isSuccessful(code)) {
                        failure(msg);
                        return;
                    }
                    // 设备名即设备返回的 12 位 mac
                    DeviceApi.BindDeviceByToken(enrolleeInfo.getProductKey(), enrolleeInfo.getMac(), GsonHelper.toMap(data).str("token"), whenBindDevice);
                }

                @Override
                public void onFailure(Throwable throwable, String msg, Map<String, Object> signs) {
                    // A failed token request also ends the flow here.
                    failure(msg);
                }
            }));
        }
    };

    /**
     * Last step of the flow: handles the response to the bind request.
     */
    private final LorlaTorCallback whenBindDevice = new LorlaTorCallback() {
        @Override
        public void onSuccess(int code, String msg, String data, Map<String, Object> signs) {
            if (!isSuccessful(code)) {
                failure(msg);
                return;
            }
            // Reloads the device list so the newly bound device is included, then announces
            // success.
            DeviceListMergerHelper.ReloadAllDevices();
            EventBus.getDefault().post(new MessageEvent<>("msg_add_device_success"));
        }

        @Override
        public void onFailure(Throwable throwable, String msg, Map<String, Object> signs) {
            failure(msg);
        }
    };

    /**
     * Single exit for every error in the flow. The message travels as the event's data.
     */
    private void failure(String msg) {
        EventBus.getDefault().post(new MessageEvent<>("msg_add_device_failure", msg));
    }

    /**
     * Entry point: packs the device into the "device" extra that initView reads.
     */
    public static void start(Context context, BluetoothDevice device) {
        Intent intent = new Intent(context, AddDeviceActivity.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }
}
