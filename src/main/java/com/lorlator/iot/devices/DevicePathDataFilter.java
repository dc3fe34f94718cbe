/*
 * Reacts to successful enrollee API responses by updating the user's device list. A bind adds the
 * device from the response; a share bind, an unbind or a list call reloads all devices.
 */
package com.lorlator.iot.devices;

public class DevicePathDataFilter {

    public static void Check(String path, String data) {
        MapBean dataMap = GsonUtil.toMap(data);
        int code = dataMap.num("code");
        if (code < 200 || code >= 300) return;
        if ("/v1/enrollee/bindDevice".equals(path))
            UserDevices.AddDeviceByBind(data);
        else if ("/v1/enrollee/bindByShareQrCode".equals(path) || "/v1/enrollee/unBindDevice".equals(path))
            UserDevices.LoadAllDevices();
        else if ("/v1/enrollee/listDevice".equals(path))
            UserDevices.LoadAllDevices();
    }
}
