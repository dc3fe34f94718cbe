package blufi.espressif.params;

/** Stand-in for Espressif's BluFi configure parameters: the members the code sets. */
public class BlufiConfigureParams {
    private int opMode;
    private byte[] staSSIDBytes = new byte[0];
    private String staPassword = "";

    public void setOpMode(int opMode) {
        this.opMode = opMode;
    }

    public void setStaSSIDBytes(byte[] ssid) {
        this.staSSIDBytes = ssid;
    }

    public void setStaPassword(String password) {
        this.staPassword = password;
    }
}
