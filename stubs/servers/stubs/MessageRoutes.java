package stubs;

/** Cloud stand-in: message-center paths. */
public class MessageRoutes {
    MessageRoutes(CloudServer cloud) {
    }
}
