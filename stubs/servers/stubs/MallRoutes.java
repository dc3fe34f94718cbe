package stubs;

/** Cloud stand-in: mall paths: community index (banners), goods list and goods detail. */
public class MallRoutes {
    MallRoutes(CloudServer cloud) {
    }
}
