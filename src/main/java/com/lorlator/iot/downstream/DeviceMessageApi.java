/*
 * Builds command frames for a device and publishes them on that device's MQTT topic, and manages
 * subscriptions to each device's data topic and its broker connect and disconnect topics. Each
 * send method resolves the device name from the device id through UserDevices, starts the frame
 * with 18 and the name, strips whitespace, and publishes to DEV + name + /pub/ + the saved MQTT
 * username. The subscription methods take a device name, and each Unsubscribe method uses exactly
 * the topic string of its Subscribe counterpart.
 */
package com.lorlator.iot.downstream;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlator.iot.devices.AttributeResolver;
import com.lorlator.iot.devices.UserDevices;

import java.util.regex.Pattern;

/**
 * 设置设备的内核方法
 */
public class DeviceMessageApi extends Mqtt {

    /**
     * The frame is 18, the device name and the fixed text 0b1002; SendTryUnbind differs only in
     * its last two characters.
     */
    public static void SendTryUnbindFail(String deviceId) {
        String deviceName = UserDevices.GetDeviceName(deviceId);
        final String grammar = "18" + deviceName + "0b1002";
        Mqtt.Publish(Joint("DEV", deviceName, "/pub/", Mqtt.GetMqttUsername()), RemoveBlank(grammar));
    }

    public static void SendTryUnbind(String deviceId) {
        String deviceName = UserDevices.GetDeviceName(deviceId);
        final String grammar = "18" + deviceName + "0b1000";
        Mqtt.Publish(Joint("DEV", deviceName, "/pub/", Mqtt.GetMqttUsername()), RemoveBlank(grammar));
    }

    /**
     * Sends the fixed command text 0200 after the device name, with no payload of its own.
     */
    public static void GetDeviceAttribute(String deviceId) {
        String deviceName = UserDevices.GetDeviceName(deviceId);
        final String grammar = "18" + deviceName + "0200";
        Mqtt.Publish(Joint("DEV", deviceName, "/pub/", Mqtt.GetMqttUsername()), RemoveBlank(grammar));
    }

    /**
     * Uses command 01 followed by the payload AttributeResolver builds for the device's product
     * key; an unknown device or an unsupported key is only logged, and nothing is published.
     */
    public static void SetDeviceAttribute(String deviceId, String key, int value) {
        String productKey = UserDevices.GetProductKeyById(deviceId);
        if (productKey == null) {
            Log.e("DEVAPI", "类型或字段不支持 productKey == null");
            return;
        }
        String payload = AttributeResolver.GetPayload(productKey, key, value);
        if (payload == null) {
            Log.e("DEVAPI", "类型或字段不支持 payload= null ");
            return;
        }
        String deviceName = UserDevices.GetDeviceName(deviceId);
        final String grammar = "18" + deviceName + "01" + payload;

        Log.w("DEVAPI", RemoveBlank(grammar));
        Mqtt.Publish(Joint("DEV", deviceName, "/pub/", Mqtt.GetMqttUsername()), RemoveBlank(grammar));
    }


    /**
     * 订阅信息
     *
     * @param deviceName 设备名称
     */
    public static void SubscribeDeviceMessage(String deviceName) {
        Log.w("IotSdk", Joint("subscribe topic >>> ", "DEV", deviceName, "/publish"));
        Mqtt.Subscribe(Joint("DEV", deviceName, "/publish"));
    }

    public static void SubscribeDeviceOnline(String deviceName) {
        // In MQTT, + matches one topic level, so this matches the connect event of client DEV +
        // name whatever the broker node segment is.
        Mqtt.Subscribe(Joint("$SYS/brokers/+/clients/DEV", deviceName, "/connected"));
    }

    public static void SubscribeDeviceOffline(String deviceName) {
        Mqtt.Subscribe(Joint("$SYS/brokers/+/clients/DEV", deviceName, "/disconnected"));
    }

    public static void UnsubscribeDeviceMessage(String deviceName) {
        Mqtt.Unsubscribe(Joint("DEV", deviceName, "/publish"));
    }

    public static void UnsubscribeDeviceOnline(String deviceName) {
        Mqtt.Unsubscribe(Joint("$SYS/brokers/+/clients/DEV", deviceName, "/connected"));
    }

    public static void UnsubscribeDeviceOffline(String deviceName) {
        Mqtt.Unsubscribe(Joint("$SYS/brokers/+/clients/DEV", deviceName, "/disconnected"));
    }

    private final static Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();


    /**
     * Appends the texts in order with no separator; a null element is appended as the text null.
     */
    private static String Joint(CharSequence... texts) {
        StringBuilder concat = new StringBuilder();
        for (CharSequence text : texts) {
            concat.append(text);
        }
        return concat.toString();
    }

    private static String RemoveBlank(String blank) {
        if (blank != null) {
            // \s* also matches empty positions, which replaceAll replaces with nothing, so the net
            // effect is removing every whitespace character: "18 ab\n01" becomes "18ab01".
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            return pattern.matcher(blank).replaceAll("");
        }
        return null;
    }


    private static String toJson(Object object) {
        return gson.toJson(object);
    }
}
