/*
 * Public entry point to the MQTT connection: it stores the login, starts or stops the shared Mqtt
 * client, and holds the listener lists that Mqtt and IotDownStreamMessage notify. Connect saves
 * the username and password before connecting, because Mqtt reads them back from SPUtils through
 * its hooks when it builds the client. ConnectForce reconnects with whatever was saved, and Close
 * clears the saved values.
 */
package com.lorlator.iot.downstream;

import android.util.Log;

import com.lorlator.iot.base.http.utils.SPUtils;
import com.lorlator.iot.listener.IotDownStreamMessageListener;
import com.lorlator.iot.listener.IotDownStreamStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * iot下行操作
 */
public class IotDownStream {
    /**
     * Iterated from Mqtt's connect, close and Paho callback paths; CopyOnWriteArrayList lets
     * listeners be added or removed during such an iteration without
     * ConcurrentModificationException.
     */
    final static List<IotDownStreamStatusListener> StatusListeners = new CopyOnWriteArrayList<>();
    /**
     * Iterated on the main thread by IotDownStreamMessage.ExportProperties.
     */
    final static List<IotDownStreamMessageListener> MessageListeners = new ArrayList<>();
    final static String SaveKeyMqttUsername = "s_mqtt_username";
    final static String SaveKeyMqttPassword = "s_mqtt_password";

    public static void AddStatusListener(IotDownStreamStatusListener listener) {
        StatusListeners.add(listener);
    }

    public static void RemoveStatusListener(IotDownStreamStatusListener listener) {
        StatusListeners.remove(listener);
    }

    public static void AddMessageListener(IotDownStreamMessageListener listener) {
        MessageListeners.add(listener);
    }

    public static void RemoveMessageListener(IotDownStreamMessageListener listener) {
        MessageListeners.remove(listener);
    }

    /**
     * 保存mqtt登录信息并连接
     *
     * @param username 用户名
     * @param password 密码
     */
    public static void Connect(String username, String password) {
        SPUtils.put(SaveKeyMqttUsername, username);
        SPUtils.put(SaveKeyMqttPassword, password);
        Mqtt.Connect();
    }

    public static void ConnectForce() {
        String username = SPUtils.<String>get(SaveKeyMqttUsername, "");
        String password = SPUtils.<String>get(SaveKeyMqttPassword, "");
        Log.i("IotSdk", "mqtt ConnectForce username=" + username);
        // Nothing is attempted unless both values were saved by Connect; the empty-string defaults
        // make this return when nothing is stored.
        if (username == null || username.length() == 0 || password == null || password.length() == 0) {
            return;
        }
        Log.i("IotSdk", "mqtt ConnectForce");
        Mqtt.Connect();
    }

    public static boolean IsConnected() {
        return Mqtt.IsConnected();
    }

    /**
     * Closes the client but keeps the saved credentials, so ConnectForce can reconnect later.
     */
    public static void Pause() {
        Mqtt.Close();
    }

    public static void Close() {
        Mqtt.Close();
        SPUtils.remove(SaveKeyMqttUsername);
        SPUtils.remove(SaveKeyMqttPassword);
    }
}
