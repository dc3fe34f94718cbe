/*
 * Routes every message the MQTT callback delivers. Broker $SYS connect and disconnect topics
 * update a device's online status through IotInit. /publish topics carrying a status frame are
 * checked at fixed offsets, turned into JSON by AttributeResolver, merged through
 * UserDevices.ChangeProperties and passed to the message listeners on the main thread. Topics that
 * match neither pattern are ignored.
 */
package com.lorlator.iot.downstream;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorlator.iot.devices.AttributeResolver;
import com.lorlator.iot.devices.UserDevices;
import com.lorlator.iot.init.IotInit;
import com.lorlator.iot.listener.IotDownStreamMessageListener;

class IotDownStreamMessage {
    /**
     * Bound to the main looper, so listeners run on the UI thread rather than on the MQTT callback
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns the text after /clients/DEV up to the next slash:
     * $SYS/brokers/x/clients/DEVabc/connected gives abc. A topic without /clients/DEV throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String GetDeviceName(String topic) {
        String topicBody = topic.split("/clients/DEV")[1];
        String[] data = topicBody.split("/");
        return data[0];
    }

    /**
     * 接收平台推送过来的消息
     *
     * @param topic   主题
     * @param message 数据部分
     */
    static void ReceiveMessage(String topic, String message) {
        // Lifecycle topics carry the client id, which UserDevices maps back to a device id.
        if (topic.startsWith("$SYS/brokers/")) {
            if (topic.endsWith("/disconnected")) {
                IotInit.HandleDeviceStatusChange(UserDevices.GetDeviceId(GetDeviceName(topic)), false);
            } else if (topic.endsWith("/connected")) {
                IotInit.HandleDeviceStatusChange(UserDevices.GetDeviceId(GetDeviceName(topic)), true);
            }
        } else if (topic.contains("/publish")) {
            message = message.trim();
            Log.i("devapi", message);
            // The header is 34 characters (head 2, device name 12, product key 16, command type 2,
            // command name 2), so a frame needs at least one data character after it.
            if (message.length() <= 34) {
                Log.e("devapi", "最少34位");
                return;
            }
            if (!message.startsWith("10")) {
                Log.e("devapi", "not startsWith 10");
                return;
            }
            // In this layout the product key comes before the command fields, unlike
            // DataProtocol.parseData.
            String deviceName = message.substring(2, 14);
            String productKey = message.substring(14, 30);
            String 校验命令类型 = message.substring(30, 32);
            if (!"01".equals(校验命令类型)) {
                Log.e("devapi", "校验命令类型 not 01 >>"+message.substring(14, 16));
                return;
            }
            String 命令名称 = message.substring(32, 34);
            if (!"00".equals(命令名称)) {
                Log.e("devapi", "校验cmd 命令名称 not 00");
                return;
            }
            // Everything from character 34 on is property data; AttributeResolver picks its layout
            // from the product key and returns null for types it does not know.
            String jsonString = AttributeResolver.BuildJson(deviceName, productKey, message.substring(34));
            if (jsonString == null) {
                Log.e("devapi", "无法解析的类型");
                return;
            }
            // Listeners receive the result of ChangeProperties, not the raw JSON.
            ExportProperties(UserDevices.ChangeProperties(jsonString));
            return;
        }
    }

    private static void ExportProperties(final String message) {
        Log.d("IotSdk", "MessageListeners.size()》》\n" + IotDownStream.MessageListeners.size());
        // The list is read when the Runnable runs, not when it is posted, so listeners added or
        // removed in between are already reflected.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IotDownStreamMessageListener listener : IotDownStream.MessageListeners) {
                    listener.onDownStream(message);
                }
            }
        });
    }
}
