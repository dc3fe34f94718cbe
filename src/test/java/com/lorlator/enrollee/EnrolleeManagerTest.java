/*
 * Robolectric tests for EnrolleeManager. setUp gives the manager from getInstance a device whose
 * Bluetooth name carries PRODUCT_KEY, starts adding it, and records every listener callback into
 * events and the result fields. Each test then runs a successful provisioning, a device-side
 * failure, an empty-SSID precheck, a stop during provisioning or a failed Bluetooth link, and
 * checks the callback order and result. tearDown resets BlufiClient.deviceResult and stops the
 * manager, so the next test starts from the same state.
 */
package com.lorlator.enrollee;

import static com.lorlator.Await.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import blufi.espressif.BlufiClient;

@RunWith(RobolectricTestRunner.class)
public class EnrolleeManagerTest {
    private static final String PRODUCT_KEY = "c885a3f68fe117e4";

    private final StringBuilder events = new StringBuilder();
    /**
     * Boxed so that null means onProvisionedResult never fired, which two tests assert.
     */
    private Boolean success;
    private int resultCode;
    private EnrolleeInfo resultInfo;
    /**
     * When set, the listener stops the manager from inside onProvisioning, while provisioning is
     * under way.
     */
    private boolean stopWhenProvisioning;

    private final EnrolleeListener listener = new EnrolleeListener() {
        @Override
        public void onPreCheck(int code) {
            events.append("precheck:").append(code).append(' ');
        }

        @Override
        public void onProvisionPrepare(int prepareType) {
            events.append("prepare ");
        }

        @Override
        public void onProvisioning() {
            events.append("provisioning ");
            if (stopWhenProvisioning) {
                manager.stopAddDevice();
            }
        }

        @Override
        public void onProvisionStatus(int deviceState) {
        }

        @Override
        public void onProvisionedResult(boolean ok, EnrolleeInfo info, int code) {
            success = ok;
            resultInfo = info;
            resultCode = code;
        }
    };

    private EnrolleeManager manager;
    private BluetoothDevice device;

    @Before
    public void setUp() {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("24:0A:C4:12:34:56");
        // The name is LTF_ followed by the product key and six more characters; the success test
        // expects the product key to come back from it.
        shadowOf(device).setName("LTF_" + PRODUCT_KEY + "123456");
        EnrolleeInfo info = new EnrolleeInfo();
        info.setBluetoothDevice(device);
        manager = EnrolleeManager.getInstance();
        manager.setEnrolleeInfo(info);
        manager.startAddDevice(RuntimeEnvironment.getApplication(), listener);
        // Lets the other threads and the main looper run so the prepare callback has arrived
        // before each test body.
        settle(50);
    }

    @After
    public void tearDown() {
        BlufiClient.deviceResult = 0;
        manager.stopAddDevice();
    }

    @Test
    public void provisioningEndsWithTheDevicesProductKeyAndMac() {
        assertEquals("prepare ", events.toString());
        manager.toggleProvision("home-wifi", "12345678", 30);
        settle(50);
        assertEquals("prepare provisioning ", events.toString());
        assertTrue(success);
        assertEquals(ErrorCode.CODE_SUCCESS, resultCode);
        assertEquals(PRODUCT_KEY, resultInfo.getProductKey());
        // The MAC is the device address lowercased without colons: 24:0A:C4:12:34:56 becomes
        // 240ac4123456.
        assertEquals("240ac4123456", resultInfo.getMac());
    }

    @Test
    public void deviceThatCannotJoinTheWifiFails() {
        // Value 1 makes provisioning end with CODE_CONFIG_ERROR.
        BlufiClient.deviceResult = 1;
        manager.toggleProvision("home-wifi", "wrong", 30);
        settle(50);
        assertFalse(success);
        assertEquals(ErrorCode.CODE_CONFIG_ERROR, resultCode);
    }

    @Test
    public void emptyWifiNameIsRefusedBeforeProvisioning() {
        manager.toggleProvision("", "12345678", 30);
        settle(50);
        // An empty SSID stops at the precheck, so onPreCheck gets CODE_SSID_EMPTY and
        // onProvisioning is never reached.
        assertEquals("prepare precheck:" + ErrorCode.CODE_SSID_EMPTY + " ", events.toString());
        assertEquals(null, success);
    }

    @Test
    public void stoppingWhileProvisioningGivesNoLaterTimeOut() {
        stopWhenProvisioning = true;
        manager.toggleProvision("home-wifi", "12345678", 30);
        // Advances the main looper's clock past the 30 passed to toggleProvision; a still-null
        // result shows that no result arrived after the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(null, success);
    }

    @Test
    public void failedBluetoothLinkBeforeProvisioningIsReported() {
        // Reports a failed, disconnected GATT link before toggleProvision is called, which must
        // produce a CODE_CONNECT_ERROR result.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
        settle(50);
        assertFalse(success);
        assertEquals(ErrorCode.CODE_CONNECT_ERROR, resultCode);
    }
}
