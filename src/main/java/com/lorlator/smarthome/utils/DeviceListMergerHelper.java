/*
 * Keeps one static in-memory list of device maps fetched from the platform server and notifies
 * registered listeners when that list is refreshed, fails to load or is cleared. ReloadAllDevices
 * only sends the request. The response callback replaces the cached list wholesale, asks for
 * properties of each device by "id", then fires every listener. A rejected code or transport
 * failure fires the listeners with the cache unchanged. Queries split the cache by "is_owner" (1
 * means owned) into new lists, and UnbindDevice and SetPower act only on ids present in the cache,
 * so before the first response they do nothing.
 */
package com.lorlator.smarthome.utils;

import com.lorlator.iot.LorlaTorIotManager;
import com.lorlator.smarthome.common.config.DeviceConfig;
import com.lorlator.smarthome.device.api.DeviceApi;
import com.lorlator.smarthome.device.operate_helper.LorlaTorDeviceManager;
import com.lorlator.smarthome.device.operate_helper.WaterFanHelper;
import com.lorlator.smarthome.utils.lorlator_http.GsonHelper;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;

import java.util.List;
import java.util.ArrayList;
import java.util.Map;

public class DeviceListMergerHelper {

    /** 拓思开发者平台接入的设备列表 */
    private static final List<SmartMap> LorlaTorDevices = new ArrayList<>();

    /**
     * 设备列表发生变化（加载完成、加载失败或被清空）时触发本事件<br/><br/>
     * 使用方法请参考 {@link #AddDevicesListChangeListener} ,<br/>
     */
    public interface DevicesListChangeListener {
        void onChange();
    }

    /** 设备列表改变监听器 */
    private static final List<DeviceListMergerHelper.DevicesListChangeListener> ListChangeListeners = new ArrayList<>();

    //region 拓思

    /** 当拓思的服务器返回“移除设备”的结果时 */
    private static LorlaTorCallback whenLorlaTorRemoveDevice = new LorlaTorCallback() {
        @Override
        public void onSuccess(int code, String msg, String resultBody, Map<String, Object> requestParams) {
            if (!isSuccessful(code)) {
                Toast.msg("移除设备失败");
                // The device id is read back from the request parameters because the response body
                // carries nothing used here; String.valueOf turns a missing "id" into the text
                // "null".
                LorlaTorIotManager.sharedLorlaTorIot().sendUnbindDeviceFail(String.valueOf(requestParams.get("id")));
                return;
            }
            DeviceListMergerHelper.ReloadAllDevices();
        }

        @Override
        public void onFailure(Throwable throwable, String msg,  Map<String, Object> requestParams) {
            Toast.msg("移除设备失败");
            LorlaTorIotManager.sharedLorlaTorIot().sendUnbindDeviceFail(String.valueOf(requestParams.get("id")));
        }
    };

    /** 当拓思的服务器返回“设备列表”的结果时 */
    private static LorlaTorCallback LorlaTorDeviceListResponse =
            new LorlaTorCallback() {
        @Override
        public void onSuccess(int code, String msg, String resultBody, Map<String, Object> requestParams) {
            // Listeners fire even when the server rejects the request, so anything waiting on a
            // load still hears back; the cache keeps its previous contents.
            if (!isSuccessful(code)) {
                for (DevicesListChangeListener listener : ListChangeListeners) {
                    listener.onChange();
                }
                return;
            }
            List<SmartMap> deviceList = GsonHelper.toMap(resultBody).list("data");
            // The list is replaced, not merged, so devices removed on the server vanish from the
            // cache.
            LorlaTorDevices.clear();
            LorlaTorDevices.addAll(deviceList);
            //刷新设备属性列表
            L.v("应该去请求所有属性啊");
            // One properties request goes out per cached device, all before the listeners below
            // are told of the change.
            for (SmartMap deviceMap : LorlaTorDevices) {
                LorlaTorDeviceManager.GetDeviceProperties(deviceMap.str("id"));
            }

            //告诉整个应用，设备列表改变了
            for (DevicesListChangeListener listener : ListChangeListeners) {
                listener.onChange();
            }
        }

        @Override
        public void onFailure(Throwable throwable, String msg, Map<String, Object> requestParams) {
            for (DevicesListChangeListener listener : ListChangeListeners) {
                listener.onChange();
            }
        }
    };

    /** 传入设备Map，根据其产品keyword返回该产品的名字 */
    public static String GetProductName(SmartMap deviceMap) {
        return DeviceConfig.GetLorlaTorProductName(deviceMap.str("product_keyword"));
    }
    /** 从设备Map中获得产品keyword */
    public static String GetProductKeyFromDevice(SmartMap deviceMap) {return deviceMap.str("product_keyword");}

    /** 判断传入的id是不是在拓思的设备列表中 */
    private static boolean IsLorlaTorDeviceId(String deviceId) {
        if (O.iE(deviceId)) return false;
        // Visits every cached entry and returns true if any "id" matches; an empty cache gives
        // false.
        boolean have = false;
        for (SmartMap item : LorlaTorDevices) {
            if (O.EQ(item.str("id"), deviceId))  {
                have = true;
            }
        }
        return have;
    }

    /**
     * 向拓思发送设备解绑请求
     */
    public static void UnbindDevice(String deviceId) {
        // Ids not in the last loaded list are logged and dropped, so no unbind request is sent for
        // them.
        if (!DeviceListMergerHelper.IsLorlaTorDeviceId(deviceId)) {
            L.e("invalid iotId = " , deviceId);
            return;
        }

        // 自己名下的设备，先通知IoT端尝试解绑
        if (IsLorlaTorOwned(deviceId))
            LorlaTorIotManager.sharedLorlaTorIot().sendTryUnbindDevice(deviceId);

        // 向拓思服务器发送：解绑设备
        DeviceApi.UnBindDevice(deviceId, whenLorlaTorRemoveDevice);
    }

    /** 向拓思服务器发送：拉取设备列表 */
    private static void LoadLorlaTorDevicesList() {DeviceApi.ListDevices(LorlaTorDeviceListResponse);}

    /** 获得我的设备列表（是我的设备） */
    public static List<SmartMap> GetOwnedDeviceList() {
        List<SmartMap> devices = new ArrayList<>();
        for (SmartMap item : LorlaTorDevices) {
            // Only "is_owner" equal to 1 counts as owned; every other value lands in
            // GetSharedDeviceList, so the two lists split the cache with no overlap or gap.
            if (item.num("is_owner") == 1) {
                devices.add(item);
            }
        }
        return devices;
    }
    /** 获得分享给我的设备列表 */
    public static List<SmartMap> GetSharedDeviceList() {
        List<SmartMap> devices = new ArrayList<>();
        for (SmartMap item : LorlaTorDevices) {
            if (item.num("is_owner") != 1) {
                devices.add(item);
            }
        }
        return devices;
    }
    /** 传入id，返回该设备是否为自己名下 */
    public static boolean IsLorlaTorOwned(String id) {
        for (SmartMap item : LorlaTorDevices) {
            // Returns at the first entry matching both the id and an owner flag of 1.
            if(item.str("id").equals(id) && item.num("is_owner")==1)
                return true;
        }
        return false;
    }

    /** 添加设备列表变化通知器，一般可使用这个 {@link DeviceListMergerHelper.DevicesListChangeListener} */
    public static void AddDevicesListChangeListener(DeviceListMergerHelper.DevicesListChangeListener listener) {
        // Removing first keeps each listener registered once; re-adding one moves it to the end of
        // the notification order.
        DeviceListMergerHelper.ListChangeListeners.remove(listener);
        DeviceListMergerHelper.ListChangeListeners.add(listener);
    }
    /** 取消设备列表变化通知器，一般可使用这个 {@link DeviceListMergerHelper.DevicesListChangeListener} */
    public static void RemoveDevicesListChangeListener(DeviceListMergerHelper.DevicesListChangeListener listener) {
        DeviceListMergerHelper.ListChangeListeners.remove(listener);
    }

    /** 传入设备信息，把设备开关了！ */
    public static void SetPower(SmartMap deviceMap, int power) {
        //只处理拓思列表中的设备
        if (IsLorlaTorDeviceId(deviceMap.str("id"))) {
            // Water-fan products go through WaterFanHelper and every other product through
            // LorlaTorDeviceManager; devices not in the cache are ignored without notice.
            if (DeviceConfig.PRODUCT_KEY_WATER_FAN.equals(GetProductKeyFromDevice(deviceMap)))
                WaterFanHelper.SetPower(deviceMap.str("id"), power);
            else
                LorlaTorDeviceManager.SetPower(deviceMap.str("id"), power);
        }
    }

    /** 返回所有设备对象 */
    public static List<SmartMap> GetAllDevices() {
        List<SmartMap> devices = new ArrayList<>();
        // A new list holding the same map objects: callers may add or drop entries without
        // touching the cache, but edits to a map are shared.
        devices.addAll(LorlaTorDevices);
        return devices;
    }

    /** 刷新所有设备对象，调用拓思接口请求 */
    public static void ReloadAllDevices() {
        // Returns at once; the cache and listeners change later, inside
        // LorlaTorDeviceListResponse.
        DeviceListMergerHelper.LoadLorlaTorDevicesList();
    }

    /** 清空所有设备 */
    public static void ClearDevices() {
        // Unlike a reload, this empties the cache synchronously and notifies right away.
        LorlaTorDevices.clear();
        for (DevicesListChangeListener listener : ListChangeListeners) {
            listener.onChange();
        }
    }

    /** 传入设备id和新的开关状态，改变本地记录的设备 */
    public static void SignLorlaTorDevicePower(String deviceId, int power) {
        for (SmartMap item : LorlaTorDevices) {
            if (O.EQ(item.str("id"), deviceId)) {
                // Changes "power" on every entry with that id without firing listeners; the next
                // reload replaces these maps with fresh server data.
                item.set("power",  power);
            }
        }
    }

    //endregion
}
