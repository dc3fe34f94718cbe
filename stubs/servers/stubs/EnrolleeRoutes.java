package stubs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cloud stand-in: adding a provisioned device: bind token and binding.
 * getToken issues a token for (product key, mac) to the logged-in account; bindDevice with that
 * token adds the device (devicename = the 12-hex mac) to the account and answers it as a list item.
 */
public class EnrolleeRoutes {
    /** token -> {phone, productKey, mac} of the getToken it was issued for */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();

    EnrolleeRoutes(CloudServer cloud) {
        cloud.route("/v1/enrollee/getToken", true, (form, account) -> {
            String productKey = form.get("productKey");
            String mac = form.get("mac");
            if (productKey == null || productKey.isEmpty() || mac == null || mac.isEmpty()) {
                return CloudServer.reply(4002, "参数错误", null);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, new String[]{account.phone, productKey, mac});
            return CloudServer.reply(200, "ok", CloudServer.mapOf("token", token));
        });
        cloud.route("/v1/enrollee/bindDevice", true, (form, account) -> {
            String[] issued = tokens.get(String.valueOf(form.get("token")));
            if (issued == null || !issued[0].equals(account.phone) || !issued[1].equals(form.get("productKey"))
                    || !issued[2].equals(form.get("deviceName"))) {
                return CloudServer.reply(4005, "绑定凭证无效", null);
            }
            tokens.remove(form.get("token"));
            CloudServer.Device device = null;
            for (CloudServer.Device have : cloud.devices) {
                if (have.deviceName.equals(issued[2]) && have.owner.equals(account.phone)) {
                    device = have;
                }
            }
            if (device == null) {
                cloud.addDevice(account.phone, issued[2], issued[1], "");
                device = cloud.devices.get(cloud.devices.size() - 1);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", device.id);
            data.put("devicename", device.deviceName);
            data.put("product_keyword", device.productKey);
            data.put("is_owner", 1);
            data.put("nick_name", device.nickName);
            return CloudServer.reply(200, "绑定成功", data);
        });
    }
}
