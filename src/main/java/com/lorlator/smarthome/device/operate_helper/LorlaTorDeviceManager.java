/*
 * Base for the device helpers. Every control write goes through SetDeviceProperties, which starts
 * an HTTP availability check and then sets the attribute through LorlaTorIotManager. A check that
 * answers 0 runs AlreadyRemoveDevice, which notifies matching UnbindOrRenameListeners and reloads
 * the device list. After RegisterLorlaTorMqtt, downstream messages are parsed and handed to the
 * PropertiesListeners whose iotId equals the message id. Connection failures schedule a forced
 * reconnect, which is postponed while the screen is off. Both listener lists are static and shared
 * by the whole app.
 */
package com.lorlator.smarthome.device.operate_helper;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.lorlator.iot.LorlaTorIotManager;
import com.lorlator.iot.base.http.utils.TimeUtil;
import com.lorlator.iot.downstream.IotDownStream;
import com.lorlator.iot.listener.IotDownStreamMessageListener;
import com.lorlator.iot.listener.IotDownStreamStatusListener;
import com.lorlator.smarthome.auth.model.User;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.DeviceListMergerHelper;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.Toast;
import com.lorlator.smarthome.utils.lorlator_http.GsonHelper;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorHttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LorlaTorDeviceManager {
    /**
     * Integer
     * 控制开关
     */
    public static final String KEY_POWER = "power";
    public static final int OFF = 0;
    public static final int ON = 1;

    public static void SetPower(final String iotId, final int on_off) {
        L.i("|SetPower iotId=", iotId, "value=", on_off, "\nKEY_POWER=", KEY_POWER);
        SetDeviceProperties(iotId, KEY_POWER, on_off);
    }

    /**
     * Entries stay until RemovePropertiesListener gets the same object; a listener added twice is
     * called twice per message.
     */
    private static final List<PropertiesListener> PropertiesListeners = new ArrayList<>();

    public static abstract class PropertiesListener {
        /**
         * Starts empty, so a listener built with the no-arg constructor needs setIotId before
         * AddPropertiesListener, which throws on an empty id.
         */
        private String iotId = "";

        protected PropertiesListener() {
        }

        public PropertiesListener(String iotId) {
            this.iotId = iotId;
        }

        /**
         * Returns this so it can be chained straight into AddPropertiesListener.
         */
        public PropertiesListener setIotId(String iotId) {
            this.iotId = iotId;
            return this;
        }

        public abstract void onCommand(SmartMap smartMap);
    }
    //////////////////////////////////////////////////////////////////////////////////////

    private static final List<UnbindOrRenameListener> UnbindOrRenameListeners = new ArrayList<>();

    public static abstract class UnbindOrRenameListener {
        /**
         * Same empty default as PropertiesListener: set it before AddUnbindOrRenameListener, or
         * that call throws.
         */
        private String iotId = "";

        public UnbindOrRenameListener setIotId(String iotId) {
            this.iotId = iotId;
            return this;
        }

        /**
         * 被删除
         */
        public abstract void onRemove();
        /**
         * 改名
         */
        public abstract void onRename(String newName);
    }
    //////////////////////////////////////////////////////////////////////////////////////

    private static final LorlaTorCallback whenCheckDeviceAvailable = new LorlaTorCallback() {

        @Override
        public void onSuccess(int code, String msg, String response, Map<String, Object> userData) {
            // Only code 200 is examined; other codes and the empty onFailure leave the listeners
            // untouched.
            if (code != 200) {
                return;
            }
            // Quotes are stripped before parsing, so a body of "0" in quotes becomes 0; a
            // non-integer body makes parseInt throw NumberFormatException.
            int isAvailable = Integer.parseInt(response.replace("\"", ""));
            if (isAvailable == 0) { //设备已被解绑
                // The id is read back from userData. String.valueOf turns a missing entry into
                // "null", which matches no listener because AddUnbindOrRenameListener rejects that
                // id.
                LorlaTorDeviceManager.AlreadyRemoveDevice(String.valueOf(userData.get("iotId")));
            }
        }

        @Override
        public void onFailure(Throwable exception, String errorMessage, Map<String, Object> userData) {

        }
    };

    /**
     * api_v1 检查设备是否可用
     */
    private static void checkDeviceAvailable(String iotId) {
        // Both maps carry iotId, and whenCheckDeviceAvailable reads it from userData.
        LorlaTorHttpUtil.request("/v1/enrollee/isAvailable", SmartMap.Create().set("iotId", iotId), SmartMap.Create().set("iotId", iotId), whenCheckDeviceAvailable, false);
    }

    //////////////////////////////////////////////////////////////////////////////////////
    static void SetDeviceProperties(final String iotId, final String key, final int value) {
        // The availability check is started on every write, so each control command also issues an
        // HTTP request alongside the attribute write.
        checkDeviceAvailable(iotId);
        LorlaTorIotManager.sharedLorlaTorIot().setDeviceAttribute(iotId, key, value);
    }


    /**
     * 获取设备属性
     */
    public static void GetDeviceProperties(final String iotId) {
        LorlaTorIotManager.sharedLorlaTorIot().getDeviceAttribute(iotId);
    }

    //////////////////////////////////////////////////////////////////////////////////////
    private static final LorlaTorCallback IotGetDeviceInfoResponse = new LorlaTorCallback() {

        @Override
        public void onSuccess(int code, String msg, String response, Map<String, Object> userData) {
            if (isSuccessful(code)) {
                GsonHelper.toMap(response);
            } else {
                // Non-success codes and transport failures show the same toast with the message
                // text.
                Toast.msg("请求失败。", msg);
            }

        }

        @Override
        public void onFailure(Throwable exception, String msg, Map<String, Object> userData) {
            Toast.msg("请求失败。", msg);
        }
    };

    /**
     * api_v1 获取设备信息
     */
    public static void GetDeviceInfo(String iotId) {
        LorlaTorHttpUtil.request("/v1/device/getInfo", SmartMap.Create().set("iotId", iotId), SmartMap.Create().set("iotId", iotId), IotGetDeviceInfoResponse, true);
    }
    //////////////////////////////////////////////////////////////////////////////////////

    /**
     * 当有mqtt消息下来时调用的回调。
     */
    private static final IotDownStreamMessageListener iotDownStreamMessageListener = new IotDownStreamMessageListener() {
        @Override
        public void onDownStream(String text) {
            if (O.iN(text)) return;

            L.w("iotDownStreamMessageListener>>>\n", text);
            final SmartMap map = GsonHelper.toMap(text);
            // Listeners receive a flat map: id and devicename taken from the message, plus the
            // contents of param, so they read property keys such as power directly.
            SmartMap properties = SmartMap.Create()
                    .set("id", map.str("id"))
                    .set("devicename", map.str("devicename"))
                    .addAll(map.map("param"));

            // Each matching listener gets the same properties map. Adding or removing a listener
            // from inside onCommand during this loop makes the ArrayList iterator throw
            // ConcurrentModificationException.
            for (PropertiesListener propertiesListener : PropertiesListeners) {
                if (O.EQ(map.str("id"), propertiesListener.iotId)) {
                    propertiesListener.onCommand(properties);
                }
            }
        }
    };

    /**
     * 当连接失败时的回调。
     */
    private static final IotDownStreamStatusListener iotDownStreamStatusListener = new IotDownStreamStatusListener() {
        @Override
        public void onConnectFail() {
            PowerManager powerManager = (PowerManager) A.getApp().getSystemService(Context.POWER_SERVICE);
            // While the screen is off, this re-checks every 500 ms and schedules the reconnect
            // only once the screen is interactive.
            if (!powerManager.isInteractive()) {
                TimeUtil.setTimeout(() -> iotDownStreamStatusListener.onConnectFail(), 500);
                return;//屏幕已熄灭，稍后再检查
            }
            // Clearing the pending run before scheduling it again means a burst of failures leads
            // to one attempt, 500 ms after the last failure.
            TimeUtil.clearTimeout(ConnectMqttForce);
            TimeUtil.setTimeout(ConnectMqttForce, 500);
        }
    };

    private static final Runnable ConnectMqttForce = new Runnable() {
        @Override
        public void run() {
            Log.i("LorlaTor", "ConnectMqttForce");
            // Does nothing when logged out or already connected, so a scheduled run that fires
            // after logout or after a reconnect has no effect.
            if (!User.IsLogin()) return;
            if (!IotDownStream.IsConnected()) {
                IotDownStream.ConnectForce();
            }
        }
    };


    /**
     * 监听Mqtt，直接调用
     */
    public static void RegisterLorlaTorMqtt() {
        // Until this runs, downstream messages never reach PropertiesListeners and connection
        // failures trigger no reconnect.
        LorlaTorIotManager.sharedLorlaTorIot().addDownStreamMessageListener(iotDownStreamMessageListener);
        LorlaTorIotManager.sharedLorlaTorIot().addDownStreamStatusListener(iotDownStreamStatusListener);
    }

    public static void UnRegisterLorlaTorMqtt() {
        // Removes the same two static listener objects that RegisterLorlaTorMqtt added.
        LorlaTorIotManager.sharedLorlaTorIot().removeDownStreamStatusListener(iotDownStreamStatusListener);
        LorlaTorIotManager.sharedLorlaTorIot().removeDownStreamMessageListener(iotDownStreamMessageListener);
    }

    //////////////////////////////////////////////////////////////////////////////////////

    public static void AddPropertiesListener(LorlaTorDeviceManager.PropertiesListener propertiesListener) {
        // The literal "null" is refused too, since String.valueOf on a missing id produces it. A
        // bad id throws rather than being ignored.
        if (propertiesListener.iotId == null || propertiesListener.iotId.length() == 0 || "null".equals(propertiesListener.iotId)) {
            throw new RuntimeException("dev ==> PropertiesListener的iotId不能空");
        }
        PropertiesListeners.add(propertiesListener);
    }

    public static void RemovePropertiesListener(LorlaTorDeviceManager.PropertiesListener propertiesListener) {
        // Removes the first equal entry, which is identity unless a subclass overrides equals;
        // removing a listener never added does nothing.
        PropertiesListeners.remove(propertiesListener);
    }

    //////////////////////////////////////////////////////////////////////////////////////

    public static void AddUnbindOrRenameListener(UnbindOrRenameListener unbindOrRenameListener) {
        if (unbindOrRenameListener.iotId == null || unbindOrRenameListener.iotId.length() == 0 || "null".equals(unbindOrRenameListener.iotId)) {
            throw new RuntimeException("UnbindOrRenameListener的iotId不能空");
        }
        UnbindOrRenameListeners.add(unbindOrRenameListener);
    }

    public static void RemoveUnbindOrRenameListener(UnbindOrRenameListener unbindOrRenameListener) {
        UnbindOrRenameListeners.remove(unbindOrRenameListener);
    }

    /** 设备已被删除时通知监听者 */
    public static void AlreadyRemoveDevice(String iotId){
        // Every listener for the id is told before the device list reloads, and the reload runs
        // even when no listener matches.
        for (UnbindOrRenameListener unbindOrRenameListener : UnbindOrRenameListeners) {
            if (O.EQ(iotId, unbindOrRenameListener.iotId)) {
                unbindOrRenameListener.onRemove();
            }
        }
        DeviceListMergerHelper.ReloadAllDevices();
    }

    /** 已修改昵称 */
    public static void RenameDevice(String iotId, String newName){
        // Same pattern as AlreadyRemoveDevice: matching listeners first get newName, then the
        // device list reloads.
        for (UnbindOrRenameListener unbindOrRenameListener : UnbindOrRenameListeners) {
            if (O.EQ(iotId, unbindOrRenameListener.iotId)) {
                unbindOrRenameListener.onRename(newName);
            }
        }
        DeviceListMergerHelper.ReloadAllDevices();
    }
}
