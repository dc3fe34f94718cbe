package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cloud stand-in: device paths: binding, sharing, unbinding, nick names, device info.
 * All take the device's id as iotId. generateShareQrCode answers a share key (data: the key string) that
 * bindByShareQrCode (qrKey) turns into a shared binding (is_owner 0) for the caller. unBindDevice by the
 * owner unbinds the device from everybody (the record stays, owned by nobody); by a sharer it ends that share.
 * isAvailable answers 1 while the caller still has the device, else 0.
 */
public class DeviceRoutes {
    private final CloudServer cloud;
    /** share key -> device id */
    private final Map<String, String> shareKeys = new ConcurrentHashMap<>();

    DeviceRoutes(CloudServer cloud) {
        this.cloud = cloud;
        cloud.route("/v1/device/setNickName", true, (form, account) -> {
            CloudServer.Device device = boundTo(form.get("iotId"), account);
            if (device == null) {
                return CloudServer.reply(4004, "设备不存在", null);
            }
            device.nickName = String.valueOf(form.get("nickName"));
            return CloudServer.reply(200, "修改成功", null);
        });
        cloud.route("/v1/device/getInfo", true, (form, account) -> {
            CloudServer.Device device = boundTo(form.get("iotId"), account);
            if (device == null) {
                return CloudServer.reply(4004, "设备不存在", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", device.id);
            data.put("devicename", device.deviceName);
            data.put("product_keyword", device.productKey);
            data.put("is_owner", device.owner.equals(account.phone) ? 1 : 0);
            data.put("nick_name", device.nickName);
            return CloudServer.reply(200, "ok", data);
        });
        cloud.route("/v1/enrollee/generateShareQrCode", true, (form, account) -> {
            CloudServer.Device device = boundTo(form.get("iotId"), account);
            if (device == null || !device.owner.equals(account.phone)) {
                return CloudServer.reply(4004, "只能分享自己的设备", null);
            }
            String key = UUID.randomUUID().toString().replace("-", "");
            shareKeys.put(key, device.id);
            return CloudServer.reply(200, "ok", key);
        });
        cloud.route("/v1/enrollee/bindByShareQrCode", true, (form, account) -> {
            CloudServer.Device device = find(shareKeys.get(String.valueOf(form.get("qrKey"))));
            if (device == null || device.owner.isEmpty()) {
                return CloudServer.reply(4006, "分享二维码无效", null);
            }
            if (device.owner.equals(account.phone) || device.sharedWith.contains(account.phone)) {
                return CloudServer.reply(4007, "设备已绑定", null);
            }
            device.sharedWith.add(account.phone);
            return CloudServer.reply(200, "绑定成功", null);
        });
        cloud.route("/v1/enrollee/unBindDevice", true, (form, account) -> {
            CloudServer.Device device = boundTo(form.get("iotId"), account);
            if (device == null) {
                return CloudServer.reply(4004, "设备不存在", null);
            }
            if (device.owner.equals(account.phone)) {
                device.owner = "";
                device.sharedWith.clear();
            } else {
                device.sharedWith.remove(account.phone);
            }
            return CloudServer.reply(200, "解绑成功", null);
        });
        cloud.route("/v1/enrollee/isAvailable", true, (form, account) ->
                CloudServer.reply(200, "ok", boundTo(form.get("iotId"), account) == null ? 0 : 1));
    }

    // ---- the stand-in's own calls, for tests ----

    /** the owner shares the device with another account, as a bind by its share QR code does */
    public void share(String deviceId, String phone) {
        synchronized (cloud) {
            find(deviceId).sharedWith.add(phone);
        }
    }

    /** the owner unbinds the device from another phone */
    public void unbind(String deviceId) {
        synchronized (cloud) {
            CloudServer.Device device = find(deviceId);
            device.owner = "";
            device.sharedWith.clear();
        }
    }

    /** the device's nick name as the cloud keeps it */
    public String nickName(String deviceId) {
        synchronized (cloud) {
            return find(deviceId).nickName;
        }
    }

    /** the accounts that have the device: its owner first (none when unbound), then those it is shared with */
    public List<String> accountsOf(String deviceId) {
        synchronized (cloud) {
            CloudServer.Device device = find(deviceId);
            List<String> accounts = new ArrayList<>();
            if (!device.owner.isEmpty()) {
                accounts.add(device.owner);
            }
            accounts.addAll(device.sharedWith);
            return accounts;
        }
    }

    private CloudServer.Device find(String id) {
        synchronized (cloud) {
            for (CloudServer.Device device : cloud.devices) {
                if (device.id.equals(id)) {
                    return device;
                }
            }
            return null;
        }
    }

    private CloudServer.Device boundTo(String id, CloudServer.Account account) {
        CloudServer.Device device = find(id);
        if (device == null || !(device.owner.equals(account.phone) || device.sharedWith.contains(account.phone))) {
            return null;
        }
        return device;
    }
}
