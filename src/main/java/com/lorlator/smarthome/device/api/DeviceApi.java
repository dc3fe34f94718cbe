/*
 * Static wrappers that each send one device request through LorlaTorHttpUtil.request and hand the
 * outcome to the caller's LorlaTorCallback, so none of them returns a value. Every call passes the
 * same five arguments in the same order: the path, a SmartMap of request parameters, a second
 * SmartMap (or null), the callback and a boolean flag. The methods keep no state and need no call
 * order. Adding an endpoint means building the maps with SmartMap.Create().set(...) chains in the
 * same way.
 */
package com.lorlator.smarthome.device.api;

import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorHttpUtil;

public class DeviceApi {
    /**
     * 修改设备的名字
     */
    public static void RenameDevice(String iotId, String nickName, LorlaTorCallback lorlaTorCallback) {
        LorlaTorHttpUtil.request("/v1/device/setNickName", SmartMap.Create().set("iotId", iotId).set("nickName", nickName), SmartMap.Create(), lorlaTorCallback, true);
    }

    /**
     * 解除设备绑定
     */
    public static void UnBindDevice(String iotId, LorlaTorCallback lorlaTorCallback) {
        // The second map repeats the iotId under the key "id". CreateSharedKey follows the same
        // pattern.
        LorlaTorHttpUtil.request("/v1/enrollee/unBindDevice", SmartMap.Create().set("iotId", iotId), SmartMap.Create().set("id", iotId), lorlaTorCallback, true);
    }

    /**
     * 创建设备的分享密钥(二维码key)
     */
    public static void CreateSharedKey(String iotId, LorlaTorCallback lorlaTorCallback) {
        LorlaTorHttpUtil.request("/v1/enrollee/generateShareQrCode", SmartMap.Create().set("iotId", iotId), SmartMap.Create().set("id", iotId), lorlaTorCallback, true);
    }

    /**
     * 获取配网token
     */
    public static void GetBindToken(String productKey, String mac, LorlaTorCallback lorlaTorCallback) {
        // productKey appears in both maps, while mac goes only into the first. BindDeviceByToken
        // does the same with productKey.
        LorlaTorHttpUtil.request("/v1/enrollee/getToken", SmartMap.Create().set("productKey", productKey).set("mac", mac), SmartMap.Create().set("productKey", productKey), lorlaTorCallback, true);
    }

    /**
     * 绑定设备
     */
    public static void BindDeviceByToken(String productKey, String deviceName, String token, LorlaTorCallback lorlaTorCallback) {
        LorlaTorHttpUtil.request("/v1/enrollee/bindDevice", SmartMap.Create().set("productKey", productKey).set("deviceName", deviceName).set("token", token), SmartMap.Create().set("productKey", productKey), lorlaTorCallback, true);
    }

    /**
     * 通过分享的二维码绑定设备
     */
    public static void BindDeviceByShared(String qrKey, LorlaTorCallback lorlaTorCallback) {
        // This call passes null as the second map, where the other methods pass a SmartMap.
        // ListDevices is the only other one that does this.
        LorlaTorHttpUtil.request("/v1/enrollee/bindByShareQrCode", SmartMap.Create().set("qrKey", qrKey), null, lorlaTorCallback, true);
    }

    /**
     * 获取设备列表
     */
    public static void ListDevices(LorlaTorCallback lorlaTorCallback) {
        // It asks for page 1 with a page size of 50000, so one response is expected to hold the
        // whole list. It is the only method here that passes false as the last argument.
        LorlaTorHttpUtil.request("/v1/enrollee/listDevice", SmartMap.Create().set("pageNo", 1).set("pageSize", 50000), null, lorlaTorCallback, false);
    }
}
