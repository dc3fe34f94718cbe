/*
 * Owns the single static Paho MqttClient through which the other classes publish, subscribe and
 * unsubscribe. Connect closes any previous client and builds a new one whose client id, username
 * and password come from hooks that read what IotDownStream saved in SPUtils. It then fills the
 * shared options, installs the callback and connects only when the network is up. Incoming
 * messages go to IotDownStreamMessage.ReceiveMessage, and connect, loss and close events go to
 * IotDownStream.StatusListeners. Publish, Subscribe and Unsubscribe catch and log failures, so
 * callers get no error signal.
 */
package com.lorlator.iot.downstream;

import android.os.Build;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;
import android.widget.Toast;

import com.lorlator.iot.base.http.Hook;
import com.lorlator.iot.base.http.utils.AppUtil;
import com.lorlator.iot.base.http.utils.NetUtils;
import com.lorlator.iot.base.http.utils.SPUtils;
import com.lorlator.iot.devices.UserDevices;
import com.lorlator.iot.listener.IotDownStreamStatusListener;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

class Mqtt {
    static final String EVENT_RECEIVE_MESSAGE = "EVENT_RECEIVE_MESSAGE";

    static final String EVENT_CONNECTED = "EVENT_CONNECTED";
    static final String EVENT_CONNECT_CLOSE = "EVENT_CONNECT_CLOSE";

    /**
     * 消息等级[0-1-2]
     */
    static final int MqttQosLevel_AtMostOnce = 0;
    static final int MqttQosLevel_AtLeastOnce = 1;
    static final int MqttQosLevel_ExactlyOnce = 2;
    /**
     * Null before the first Connect and after a successful Close; every publish, subscribe and
     * unsubscribe goes through it.
     */
    private static MqttClient client;
    private static MemoryPersistence memoryPersistence;
    private ScheduledExecutorService scheduler;
    /**
     * Messages are published without the retained flag, so the broker keeps no copy for clients
     * that subscribe later.
     */
    private static final Boolean retained = false;

    /**
     * One instance is reused across connects; Connect sets the username and password only when
     * they have text, so otherwise values from an earlier connect stay set.
     */
    private static final MqttConnectOptions options = new MqttConnectOptions();

    /**
     * The client id is the MAC from NetUtils, an underscore and the saved username, e.g. MAC M and
     * user u give M_u; with no saved username the id ends in the underscore.
     */
    private static final Hook<String> ClientIdHook = new Hook<String>() {
        @Override
        public String call() {
            return NetUtils.GetMac() + "_" + SPUtils.<String>get(IotDownStream.SaveKeyMqttUsername, "");
        }
    };

    private static final Hook<String> UsernameHook = new Hook<String>() {
        @Override
        public String call() {
            return SPUtils.<String>get(IotDownStream.SaveKeyMqttUsername, "");
        }
    };

    private static final Hook<String> PasswordHook = new Hook<String>() {
        @Override
        public String call() {
            return SPUtils.<String>get(IotDownStream.SaveKeyMqttPassword, "");
        }
    };

    private static String Host = System.getProperty("lorlator.mqtt.host", "mqtt.broker.example");
    /**
     * Both values are in seconds, as MqttConnectOptions expects.
     */
    private static int ConnectTimeout = 10;
    private static int KeepAliveInterval = 60;

    private static void doClientConnection() {
        // Returns silently when already connected or when there is no network, and schedules no
        // retry.
        if (client.isConnected() || !NetUtils.isNetworkConnected()) {
            return;
        }
        try {
            // connect blocks until the broker accepts or the timeout expires; listeners are
            // notified and devices initialised only after it succeeds.
            client.connect(options);
            for (IotDownStreamStatusListener listener : IotDownStream.StatusListeners) {
                listener.onConnected();
            }
            Log.i("IotSdk", "mqtt连接上了");
            UserDevices.InitAllDevices();
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("IotSdk", "连接失败了\noptions=" + options + "\nHost=" + Host + "\nclient=" + client
                    + "\nClientIdHook.call()=" + ClientIdHook.call()
                    + "\nUsernameHook.call()=" + UsernameHook.call()
            );
        }
    }

    protected static void Publish(String topic, String message) {
        // The default publish uses QoS 0, so delivery is not acknowledged.
        Publish(topic, message, MqttQosLevel_AtMostOnce);
    }

    /**
     * 发布消息
     *
     * @param topic   主题
     * @param message 消息数据
     * @param qos     消息类型
     */
    protected static void Publish(String topic, String message, int qos) {
        Log.i("IotSdk", "Publish topic=" + topic + "\n    message=\n" + message);
        try {
            client.publish(topic, message.getBytes(), qos, retained);
        } catch (MqttException e) {
            e.printStackTrace();
            Log.e("IotSdk", e.getLocalizedMessage());
            Log.e("IotSdk", String.valueOf(e.getStackTrace()));
            return;
        } catch (Throwable e) {
            Log.e("IotSdk", "Publish抓取到了一个mqtt的错误" + e);
            Log.e("IotSdk", e.getLocalizedMessage());
            Log.e("IotSdk", String.valueOf(e.getStackTrace()));
            // client is null before Connect or after Close; publish on it then throws
            // NullPointerException, which lands here, shows a toast and tries ConnectForce with
            // the saved credentials.
            if (client == null) {
                Toast.makeText(AppUtil.getApp(), "MQTT未连接", Toast.LENGTH_SHORT).show();
                if (!IotDownStream.IsConnected()) {
                    IotDownStream.ConnectForce();
                }
            }
        }
    }

    /**
     * 订阅主题
     *
     * @param topic 主题
     */
    protected static void Subscribe(String topic) {
        Log.w("IotSdk", "Subscribe topic=" + topic);
        try {
            // Subscriptions also use QoS 0.
            client.subscribe(topic, MqttQosLevel_AtMostOnce);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("IotSdk", "订阅主题" + topic + "失败");
        }
    }

    /**
     * 取消订阅主题
     *
     * @param topic 主题
     */
    protected static void Unsubscribe(String topic) {
        Log.i("IotSdk", "Unsubscribe topic=" + topic);
        try {
            client.unsubscribe(topic);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("IotSdk", "取消订阅主题" + topic + "失败");
        }
    }

    /**
     * 连接mqtt
     */
    static void Connect() {
        Log.i("IotSdk", "mqtt connect");
        // Closing first leaves only one client alive; Close also resets client to null and
        // notifies onDisconnect.
        Close();
        try {
            // 内存保存连接
            if (memoryPersistence == null) {
                memoryPersistence = new MemoryPersistence();
            }
            // 实例化client
            client = new MqttClient("tcp://" + Host, Call(ClientIdHook, ""), memoryPersistence);
            for (IotDownStreamStatusListener listener : IotDownStream.StatusListeners) {
                listener.onConnectFail();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("IotSdk", "mqtt连接遇到了困难");
        }
        // 设置干净会话
        options.setCleanSession(true);
        // 设置连接用户名

        String username = Call(UsernameHook, "Username");
        if (hasText(username)) {
            options.setUserName(username);
        }
        // 设置连接密码

        String password = Call(PasswordHook, "--");
        if (hasText(password)) {
            options.setPassword(password.toCharArray());
        }

        options.setConnectionTimeout(ConnectTimeout);

        options.setKeepAliveInterval(KeepAliveInterval);

        // 设置回调
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                // Only logs and notifies onConnectFail; this callback starts no reconnect.
                Log.e("IotSdk", "连接断开，可以做重连 cause=" + cause.getLocalizedMessage());
                cause.printStackTrace();
                for (IotDownStreamStatusListener listener : IotDownStream.StatusListeners) {
                    listener.onConnectFail();
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                Log.v("IotSdk", "deliveryComplete---------" + token.isComplete());
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                Log.w("IotSdk", "收到了topic=（" + topic + "）的消息:\n" + message);
                // Runs on Paho's callback thread; ReceiveMessage moves listener work to the main
                // thread itself.
                IotDownStreamMessage.ReceiveMessage(topic, message.toString());
            }
        });
        doClientConnection();
    }

    static void Close() {
        if (client == null) {
            return;
        }
        // disconnect is called only on a connected client, while close runs either way.
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
            // If disconnect or close throws, client is not reset and listeners are not notified.
            client = null;
            for (IotDownStreamStatusListener listener : IotDownStream.StatusListeners) {
                listener.onDisconnect();
            }
            Log.i("IotSdk", "关闭连接成功");
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("IotSdk", "关闭连接失败");
        }
    }

    /**
     * Returns defaultValue for a null hook or a null result; an empty string is returned as is.
     */
    private static <T> T Call(Hook<T> hook, T defaultValue) {
        if (hook == null) {
            return defaultValue;
        }
        T value = hook.call();
        if (value == null) {
            return defaultValue;
        }
        return value;
    }


    private static boolean isNullOrEmptyText(CharSequence str) {
        // Also treats a String equal to the text null as empty, so such a saved value is never set
        // as a username or password.
        return str == null || str.toString().length() == 0 || "null".equals(str);
    }

    static boolean hasText(CharSequence str) {
        return !isNullOrEmptyText(str);
    }

    /**
     * Reads the saved username directly; DeviceMessageApi uses it as the last segment of its
     * publish topics.
     */
    protected static CharSequence GetMqttUsername() {
        return UsernameHook.call();
    }

    public static boolean IsConnected() {
        return client != null && client.isConnected();
    }

    /**
     * Returns defaultValue for anything isEmptyValue treats as empty or for text isNullOrEmptyText
     * rejects, including the text null; otherwise the object is cast to T without a check.
     */
    private static <O, T extends O> T defaultIfEmpty(O object, T defaultValue) {
        if (isEmptyValue(object)) {
            return defaultValue;
        }
        if (object instanceof CharSequence && isNullOrEmptyText((CharSequence) object)) {
            return defaultValue;
        }
        return (T) object;
    }

    /**
     * Empty means null, or a zero-length array, CharSequence, Collection, Map or Android sparse
     * array; the SDK checks guard SparseLongArray (API 18) and LongSparseArray (API 16) on older
     * releases, and any other object is not empty.
     */
    private static boolean isEmptyValue(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        }
        if (obj instanceof CharSequence && obj.toString().length() == 0) {
            return true;
        }
        if (obj instanceof Collection && ((Collection) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof Map && ((Map) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof SparseArray && ((SparseArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseBooleanArray && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseIntArray && ((SparseIntArray) obj).size() == 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && obj instanceof SparseLongArray && ((SparseLongArray) obj).size() == 0) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && obj instanceof LongSparseArray && ((LongSparseArray) obj).size() == 0;
    }
}
