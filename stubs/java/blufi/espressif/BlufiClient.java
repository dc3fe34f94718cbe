package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import blufi.espressif.params.BlufiConfigureParams;

import java.util.UUID;

/**
 * Plain stand-in for Espressif's BluFi client together with the ESP32 device it talks to
 * (the BluFi library is not served, and there is no device here). The GATT link is the
 * host's (Robolectric's Bluetooth shadows); the device side answers a Wi-Fi configure with
 * the custom data the firmware sends: {"type":1,"result":..,"status":0,"product key":..,"mac":..},
 * product key taken from the advertised name (chars 4-20), mac from the device address.
 */
public class BlufiClient {
    /** Result the stand-in device reports for a configure: 0 joined the Wi-Fi, else failed. */
    public static int deviceResult = 0;

    private static final UUID SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGattCallback gattCallback;
    private BlufiCallback blufiCallback;
    private BluetoothGatt gatt;
    private int postPackageLengthLimit = 128;

    public BlufiClient(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        this.gattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        this.blufiCallback = callback;
    }

    /**
     * The limit is stored but never read, since this stub sends no packets, whereas the library
     * splits its posts by it.
     */
    public void setPostPackageLengthLimit(int limit) {
        this.postPackageLengthLimit = limit;
    }

    public void connect() {
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
                gattCallback.onConnectionStateChange(gatt, status, newState);
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    // The service and its characteristics are built locally here, unlike the
                    // library, which discovers them on the remote device.
                    final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                    final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
                    final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
                    service.addCharacteristic(write);
                    service.addCharacteristic(notify);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            blufiCallback.onGattPrepared(BlufiClient.this, gatt, service, write, notify);
                        }
                    });
                }
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                gattCallback.onMtuChanged(gatt, mtu, status);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                gatt.connect();
            }
        });
    }

    /**
     * params is ignored, unlike the library, which sends the mode, SSID and password to the
     * device. The answer comes only from the device's name, its address and deviceResult, and it
     * fires onError(-1) if connect() was never called.
     */
    public void configure(BlufiConfigureParams params) {
        if (gatt == null) {
            blufiCallback.onError(this, -1);
            return;
        }
        final String name = device.getName() == null ? "" : device.getName();
        final String productKey = name.length() >= 26 ? name.substring(4, 20) : "";
        final String mac = device.getAddress().replace(":", "").toLowerCase();
        final int result = deviceResult;
        handler.post(new Runnable() {
            @Override
            public void run() {
                blufiCallback.onConfigureResult(BlufiClient.this, BlufiCallback.STATUS_SUCCESS);
                String data = "{\"type\":1,\"result\":" + result + ",\"status\":0,\"product key\":\""
                        + productKey + "\",\"mac\":\"" + mac + "\"}";
                blufiCallback.onReceiveCustomData(BlufiClient.this, BlufiCallback.STATUS_SUCCESS, data.getBytes());
            }
        });
    }

    public void requestCloseConnection() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }
}
