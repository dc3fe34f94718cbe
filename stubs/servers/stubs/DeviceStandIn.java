package stubs;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain stand-in for one Lorlator device on the MQTT broker (there is no hardware here).
 * It keeps the attribute state of its product and listens on DEV<dn>/pub/+ for the app's frames:
 * 18<dn>0200 read all, 18<dn>01<index><value> set one, 18<dn>0b10xx unbind try / failed.
 * It answers on DEV<dn>/publish with 10<dn><productKey>0100 and two hex digits per attribute.
 */
public class DeviceStandIn {
    private final String deviceName;
    private final String productKey;
    private final int[] state;
    private final MqttClient client;
    private final List<String> received = new ArrayList<>();
    /** Paho's callback thread must not wait on itself: status frames are sent from here */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public DeviceStandIn(String brokerUri, String deviceName, String productKey, int attributes) throws MqttException {
        this.deviceName = deviceName;
        this.productKey = productKey;
        this.state = new int[attributes];
        client = new MqttClient(brokerUri, "DEV" + deviceName, new MemoryPersistence());
        client.connect();
        client.subscribe("DEV" + deviceName + "/pub/+", 0, (topic, message) -> receive(message.toString()));
    }

    public synchronized int get(int index) {
        return state[index];
    }

    /** the frames the device got, in order */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** a change made on the device itself (its buttons): it reports its status */
    public void set(int index, int value) throws MqttException {
        synchronized (this) {
            state[index] = value;
        }
        report();
    }

    public void close() throws MqttException {
        sender.shutdown();
        client.disconnect();
        client.close();
    }

    private void receive(String frame) throws MqttException {
        String head = "18" + deviceName;
        synchronized (this) {
            received.add(frame);
        }
        if (!frame.startsWith(head) || frame.length() < head.length() + 4) {
            return;
        }
        String cmd = frame.substring(head.length(), head.length() + 2);
        if ("02".equals(cmd)) {
            report();
        } else if ("01".equals(cmd) && frame.length() >= head.length() + 6) {
            int index = Integer.parseInt(frame.substring(head.length() + 2, head.length() + 4), 16);
            int value = Integer.parseInt(frame.substring(head.length() + 4), 16);
            if (index < state.length) {
                set(index, value);
            }
        }
    }

    private void report() throws MqttException {
        StringBuilder frame = new StringBuilder("10").append(deviceName).append(productKey).append("0100");
        synchronized (this) {
            for (int value : state) {
                frame.append(String.format("%02x", value));
            }
        }
        String status = frame.toString();
        sender.execute(() -> {
            try {
                client.publish("DEV" + deviceName + "/publish", status.getBytes(), 0, false);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        });
    }
}
