package stubs;

import io.moquette.broker.Server;
import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts, once per JVM, the stand-ins the app talks to on this machine: the IoT cloud (HTTP),
 * a real MQTT broker (Moquette), the AMap weather API and Taobao's H5 video API, and points the
 * app's host settings at them.
 */
public class Servers {
    private static CloudServer cloud;
    private static AccountRoutes accounts;
    private static DeviceRoutes devices;
    private static EnrolleeRoutes enrollee;
    private static MallRoutes mall;
    private static MessageRoutes messages;
    private static AmapWeatherServer weather;
    private static TaobaoVideoServer taobaoVideo;
    private static Server broker;
    private static String brokerUri;
    /** client id -> CONNECTs the broker has taken */
    private static final Map<String, Integer> connects = new ConcurrentHashMap<>();

    public static synchronized CloudServer cloud() throws Exception {
        if (cloud == null) {
            int port;
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Properties config = new Properties();
            config.setProperty("host", "127.0.0.1");
            config.setProperty("port", String.valueOf(port));
            config.setProperty("allow_anonymous", "true");
            config.setProperty("persistence_enabled", "false");
            config.setProperty("telemetry_enabled", "false"); // no request leaves this machine
            broker = new Server();
            broker.startServer(new MemoryConfig(config), List.of(new AbstractInterceptHandler() {
                @Override
                public String getID() {
                    return "connects";
                }

                @Override
                public void onSessionLoopError(Throwable error) {
                }

                @Override
                public void onConnect(InterceptConnectMessage message) {
                    connects.merge(message.getClientID(), 1, Integer::sum);
                }
            }));
            port = relay(port);
            brokerUri = "tcp://127.0.0.1:" + port;
            cloud = new CloudServer(Servers::isConnected);
            accounts = new AccountRoutes(cloud);
            devices = new DeviceRoutes(cloud);
            enrollee = new EnrolleeRoutes(cloud);
            mall = new MallRoutes(cloud);
            messages = new MessageRoutes(cloud);
            System.setProperty("lorlator.api.host", cloud.url());
            System.setProperty("lorlator.mqtt.host", "127.0.0.1:" + port);
            System.setProperty("lorlator.update.url", cloud.url() + "/api/v1/versions/update");
            weather = new AmapWeatherServer();
            taobaoVideo = new TaobaoVideoServer();
            taobaoVideo.addVideo(MallRoutes.VIDEO_ID);
            System.setProperty("lorlator.weather.url", weather.url());
            System.setProperty("lorlator.taobao.video.url", taobaoVideo.url());
        }
        return cloud;
    }

    public static AccountRoutes accounts() throws Exception {
        cloud();
        return accounts;
    }

    public static DeviceRoutes devices() throws Exception {
        cloud();
        return devices;
    }

    public static EnrolleeRoutes enrollee() throws Exception {
        cloud();
        return enrollee;
    }

    public static MallRoutes mall() throws Exception {
        cloud();
        return mall;
    }

    public static MessageRoutes messages() throws Exception {
        cloud();
        return messages;
    }

    public static AmapWeatherServer weather() throws Exception {
        cloud();
        return weather;
    }

    public static TaobaoVideoServer taobaoVideo() throws Exception {
        cloud();
        return taobaoVideo;
    }

    public static String brokerUri() {
        return brokerUri;
    }

    /**
     * The port of a relay to the broker. Moquette 0.17 marks a connection connected only after writing its CONNACK,
     * and drops a SUBSCRIBE it reads before that (a race that shows under load; a real broker takes it), so the
     * relay passes a client's CONNECT and holds what follows until the broker has taken that CONNECT.
     */
    private static int relay(int brokerPort) throws IOException {
        ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                Socket client = relay.accept();
                Socket server = new Socket(InetAddress.getLoopbackAddress(), brokerPort);
                daemon(() -> pass(server.getInputStream(), client, server));
                daemon(() -> {
                    DataInputStream in = new DataInputStream(client.getInputStream());
                    ByteArrayOutputStream connect = new ByteArrayOutputStream();
                    connect.write(in.readUnsignedByte());
                    int length = 0;
                    for (int shift = 0, digit = 0x80; (digit & 0x80) != 0; shift += 7) {
                        digit = in.readUnsignedByte();
                        connect.write(digit);
                        length |= (digit & 0x7f) << shift;
                    }
                    byte[] body = in.readNBytes(length);
                    connect.write(body);
                    // The client id is read at the offset of the MQTT 3.1.1 CONNECT variable
                    // header: a two-byte length and the protocol name, then one byte of level, one
                    // byte of flags and two bytes of keep alive. With the name "MQTT", at is 2 + 4
                    // + 4 = 10, the id's length sits in body[10..11] and the id starts at
                    // body[12].
                    int at = 2 + ((body[0] & 0xff) << 8 | body[1] & 0xff) + 4; // after protocol name, level, flags, keep alive
                    String id = new String(body, at + 2, (body[at] & 0xff) << 8 | body[at + 1] & 0xff, StandardCharsets.UTF_8);
                    int before = connects.getOrDefault(id, 0);
                    server.getOutputStream().write(connect.toByteArray());
                    // Unlike a client talking to Moquette directly, the bytes after the CONNECT
                    // reach the broker only once its onConnect count for this client id has risen
                    // above before, checked every 2 ms. After 10 seconds without that, the relay
                    // passes them anyway.
                    for (long end = System.currentTimeMillis() + 10_000; connects.getOrDefault(id, 0) == before
                            && System.currentTimeMillis() < end; ) {
                        Thread.sleep(2);
                    }
                    pass(in, server, client);
                });
            }
        });
        return relay.getLocalPort();
    }

    private static void pass(InputStream from, Socket to, Socket other) {
        try {
            from.transferTo(to.getOutputStream());
        } catch (IOException e) {
            // closed
        }
        try {
            to.close();
            other.close();
        } catch (IOException e) {
            // closed
        }
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // the connection ended
            }
        }, "MQTT relay");
        thread.setDaemon(true);
        thread.start();
    }

    private static boolean isConnected(String clientId) {
        for (ClientDescriptor client : broker.listConnectedClients()) {
            if (client.getClientID().equals(clientId)) {
                return true;
            }
        }
        return false;
    }
}
