/*
 * Keeps a process-wide cache of the user's devices, each a MapBean with "id", "devicename" and
 * "product_keyword", and maps between ids and names. HandleList takes a device-list response and
 * diffs it by "id" against the cache. It unsubscribes devices that disappeared, subscribes new
 * ones and replaces the cache, then requests attributes for the new ones. AddDeviceByBind appends
 * a single bound device. Every read and write of the cache happens while holding its monitor.
 */
package com.lorlator.iot.devices;

import android.util.Log;

import com.lorlator.iot.devices.api.UserDeviceApi;
import com.lorlator.iot.downstream.DeviceMessageApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class UserDevices {
    /**
     * Serves both as the shared cache and as the lock object; device maps from server responses
     * are stored directly.
     */
    private static final List<MapBean> AllDevices = new ArrayList<>();

    /**
     * The first device whose name matches wins; with no match, the given name is returned
     * unchanged.
     */
    public static String GetDeviceId(String deviceName) {
        synchronized (AllDevices) {
            for (MapBean device : AllDevices) {
                if (Objects.equals(device.str("devicename"), deviceName))
                    return device.str("id");
            }
            return deviceName;
        }
    }

    public static String GetDeviceName(String id) {
        synchronized (AllDevices) {
            for (MapBean device : AllDevices) {
                if (Objects.equals(device.str("id"), id))
                    return device.str("devicename");
            }
            return id;
        }
    }

    /**
     * Unlike the two lookups above, no match yields null rather than the input.
     */
    public static String GetProductKeyById(String id) {
        synchronized (AllDevices) {
            for (MapBean device : AllDevices) {
                if (Objects.equals(device.str("id"), id))
                    return device.str("product_keyword");
            }
            return null;
        }
    }

    /**
     * Parses the JSON properties, sets "id" from the cached device with the same name and
     * serialises the result again. The loop has no break, so with duplicate names the last match
     * wins; with no match, "id" is the device name itself.
     */
    public static String ChangeProperties(String properties) {
        synchronized (AllDevices) {
            MapBean props = GsonUtil.toMap(properties);
            String deviceName = props.str("devicename");
            String id = deviceName;
            for (MapBean device : AllDevices) {
                if (Objects.equals(deviceName, device.str("devicename")))
                    id = device.str("id");
            }
            props.set("id", id);
            return GsonUtil.toJson(props);
        }
    }

    public static void HandleList(String haveList) {
        List<MapBean> added;
        synchronized (AllDevices) {
            MapBean result = GsonUtil.toMap(haveList);
            Log.i("IotSdk", "result = " + result);
            // num returns -1 for a missing or non-numeric code, which falls outside 200–299 and
            // leaves the cache untouched.
            int code = result.num("code");
            if (code < 200 || code >= 300)
                return;
            // The device list sits under "data" inside the top-level "data" object.
            List<MapBean> devices = result.<MapBean>got("data").<MapBean>list("data");
            Log.i("IotSdk", "devices = " + devices);

            // The diff must run before the cache is replaced below, since both helpers read
            // AllDevices as the old state.
            List<MapBean> removed = GetRemovedDevices(devices);
            for (MapBean device : removed)
                _Unsubscribe(device);
            added = GetAddedDevices(devices);
            for (MapBean device : added)
                _Subscribe(device);
            AllDevices.clear();
            AllDevices.addAll(devices);
        }
        // Attribute requests run after the lock is released, using the added list captured inside
        // it.
        for (MapBean device : added)
            DeviceMessageApi.GetDeviceAttribute(device.str("id"));
    }

    /**
     * Adds the device from a bind response only when the code is 2xx, "data" holds a non-empty id
     * and no cached device has that id. Unlike HandleList, it requests no attributes.
     */
    static void AddDeviceByBind(String added) {
        synchronized (AllDevices) {
            MapBean result = GsonUtil.toMap(added);
            int code = result.num("code");
            if (code < 200 || code >= 300)
                return;
            MapBean addedDevice = result.got("data");
            if (addedDevice == null || addedDevice.str("id").length() == 0)
                return;

            boolean have = false;
            for (MapBean all : AllDevices) {
                if (all != null && Objects.equals(all.str("id"), addedDevice.str("id")))
                    have = true;
            }
            if (!have) {
                AllDevices.add(addedDevice);
                _Subscribe(addedDevice);
            }
        }
    }

    /**
     * Returns true when either argument is null. Otherwise it compares "id" strings, so devices
     * lacking an id all compare equal as "".
     */
    private static boolean _NotContain(Collection<MapBean> devices, MapBean device) {
        if (devices == null)
            return true;
        if (device == null)
            return true;
        boolean have = false;
        for (MapBean other : devices) {
            if (other != null && Objects.equals(other.str("id"), device.str("id"))) {
                have = true;
            }
        }
        return !have;
    }

    private static List<MapBean> GetRemovedDevices(List<MapBean> newDevices) {
        List<MapBean> removed = new ArrayList<>();
        for (MapBean have : AllDevices) {
            if (_NotContain(newDevices, have))
                removed.add(have);
        }
        return removed;
    }

    private static List<MapBean> GetAddedDevices(List<MapBean> newDevices) {
        List<MapBean> added = new ArrayList<>();
        for (MapBean device : newDevices) {
            if (_NotContain(AllDevices, device))
                added.add(device);
        }
        return added;
    }

    /**
     * Subscriptions are keyed by device name, not id, so the name stored in the cached map is what
     * gets unsubscribed.
     */
    private static void _Unsubscribe(MapBean device) {
        DeviceMessageApi.UnsubscribeDeviceOnline(device.str("devicename"));
        DeviceMessageApi.UnsubscribeDeviceOffline(device.str("devicename"));
        DeviceMessageApi.UnsubscribeDeviceMessage(device.str("devicename"));
    }

    private static void _Subscribe(MapBean device) {
        Log.i("IotSdk", "_Subscribe >>> \n" + device);
        DeviceMessageApi.SubscribeDeviceMessage(device.str("devicename"));
        DeviceMessageApi.SubscribeDeviceOnline(device.str("devicename"));
        DeviceMessageApi.SubscribeDeviceOffline(device.str("devicename"));
    }

    /**
     * Only sends the request; the cache changes later, when the response reaches HandleList
     * through UserDeviceApi's callback.
     */
    public static void LoadAllDevices() {
        UserDeviceApi.ListAllDevice();
    }

    /**
     * Subscribes every cached device again without changing the cache.
     */
    public static void InitAllDevices() {
        synchronized (AllDevices) {
            for (MapBean device : AllDevices)
                _Subscribe(device);
        }
    }
}
