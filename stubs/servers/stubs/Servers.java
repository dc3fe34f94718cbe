package stubs;

import io.moquette.broker.Server;
import io.moquette.broker.ClientDescriptor;

import java.util.Properties;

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
            broker = new Server();
            broker.startServer(config);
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

    private static boolean isConnected(String clientId) {
        for (ClientDescriptor client : broker.listConnectedClients()) {
            if (client.getClientID().equals(clientId)) {
                return true;
            }
        }
        return false;
    }
}
