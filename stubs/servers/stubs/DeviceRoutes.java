package stubs;

/** Cloud stand-in: device paths: binding, sharing, unbinding, nick names, device info. */
public class DeviceRoutes {
    DeviceRoutes(CloudServer cloud) {
    }
}
