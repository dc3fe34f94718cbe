package stubs;

/** Cloud stand-in: adding a provisioned device: bind token and binding. */
public class EnrolleeRoutes {
    EnrolleeRoutes(CloudServer cloud) {
    }
}
