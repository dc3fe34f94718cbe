/*
 * Drives the add-device screens against the CloudServer. Robolectric shadows set up the phone's
 * Wi-Fi and two advertising Bluetooth devices, and a DeviceStandIn joins the broker as the
 * provisioned heater. setUp logs in through the SDK and opens the home screen. openScan, next and
 * provision then walk from the home add button to the scan list and the Wi-Fi page, recording each
 * screen's controller so tearDown can destroy them newest first. BlufiClient.deviceResult is
 * static; one test sets it to 1 to make provisioning fail, and tearDown puts it back to 0.
 */
package com.lorlator.smarthome.add;

import static com.lorlator.Await.settle;
import static com.lorlator.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.lorlator.iot.LorlaTorIotManager;
import com.lorlator.iot.base.http.IotRequestBuilder;
import com.lorlator.iot.downstream.IotDownStream;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.device.activity.AddDeviceActivity;
import com.lorlator.smarthome.device.activity.ScanDeviceActivity;
import com.lorlator.smarthome.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import blufi.espressif.BlufiClient;
import stubs.CloudServer;
import stubs.DeviceStandIn;
import stubs.Servers;

/** Add a device: home -> scan -> Wi-Fi -> BluFi provisioning -> bind -> home list. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * Embedded in the advertised names after the LTH_ and LTF_ prefixes; the scan list shows a
     * product name for each.
     */
    private static final String HEATER = "8095e4dce38018b6";
    private static final String FAN = "c885a3f68fe117e4";
    /**
     * Static, so each test in the class gets its own phone, device address and device name.
     */
    private static final AtomicInteger counter = new AtomicInteger();

    private CloudServer cloud;
    private String phone;
    /**
     * Six characters, "12" then the counter in four digits, e.g. 120001. It forms the heater's
     * address 24:0A:C4:12:00:01 and the end of its advertised name, and "240ac4" plus it,
     * 240ac4120001, is the DeviceStandIn name.
     */
    private String tail;
    private MainActivity home;
    private ScanDeviceActivity scan;
    private DeviceStandIn device;
    /**
     * Every controller built by open, in opening order, so tearDown can destroy them in reverse.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Granted up front so the screens' storage, location and Bluetooth permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        cloud = Servers.cloud();
        int n = counter.incrementAndGet();
        phone = "1390600" + String.format("%04d", n);
        tail = String.format("12%04d", n);
        cloud.addAccount(phone, "secret123", "小王");
        IotRequestBuilder.Create("/v2/user/login").Field("mobile_location_code", "86")
                .Field("telphone", phone).Field("password", "secret123").Call((e, content, signs) -> { });
        // Login goes straight through the SDK; the screens start from an account that is already
        // logged in.
        until("login", () -> LorlaTorIotManager.sharedLorlaTorIot().getUserInfo() != null && IotDownStream.IsConnected());

        // the phone is on the Wi-Fi "home-wifi"; two devices in provisioning mode advertise nearby
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration holds the SSID in quotes while the WifiInfo is given it bare; the
        // network id returned by addNetwork ties the two together.
        config.SSID = "\"home-wifi\"";
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home-wifi");
        shadowOf(info).setNetworkId(wifi.addNetwork(config));
        shadowOf(wifi).setConnectionInfo(info);
        BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter must be enabled here; the Bluetooth test turns it off to reach the enable
        // prompt.
        shadowOf(bluetooth).setEnabled(true);
        advertise(bluetooth, "24:0A:C4:" + tail.substring(0, 2) + ":" + tail.substring(2, 4) + ":" + tail.substring(4), "LTH_" + HEATER + tail);
        // The fan's address and name don't follow the counter, since only the heater is
        // provisioned.
        advertise(bluetooth, "24:0A:C4:AB:CD:EF", "LTF_" + FAN + "abcdef");

        home = open(MainActivity.class, null);
    }

    private static void advertise(BluetoothAdapter bluetooth, String address, String name) {
        // The shadow's name is what the scan reads; the queued result has no scan record, RSSI -50
        // and timestamp 0.
        BluetoothDevice device = bluetooth.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(bluetooth.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
    }

    @After
    public void tearDown() throws Exception {
        // Static field: without the reset, a failure set by one test would carry into the next.
        BlufiClient.deviceResult = 0;
        // Newest first, so a screen is destroyed before the one that started it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        if (device != null) {
            device.close();
        }
        // Logs out after the screens and the device are gone; the settle gives the logout time
        // before the next test logs in.
        LorlaTorIotManager.sharedLorlaTorIot().clearAuthInfo();
        settle(200);
    }

    private Activity next(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips intents with no component and those for other classes, removing each from the
        // queue. When the queue is empty, getNextStartedActivity returns null and the loop ends
        // the test with an exception.
        while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return open(type, intent);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; visible() also shows the window.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup().visible();
        screens.add(screen);
        return screen.get();
    }

    private ScanDeviceActivity openScan() {
        home.findViewById(R.id.iv_add).performClick();
        ScanDeviceActivity scan = (ScanDeviceActivity) next(ScanDeviceActivity.class);
        // Gives the queued scan results time to reach the list before the caller reads it.
        settle(100);
        return scan;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** the first scanned device tapped, the Wi-Fi password typed and confirmed */
    private AddDeviceActivity provision(String password) {
        scan = openScan();
        ((RecyclerView) scan.findViewById(R.id.rv_scan)).getChildAt(0).performClick();
        AddDeviceActivity add = (AddDeviceActivity) next(AddDeviceActivity.class);
        // The Wi-Fi page must show the SSID the phone is connected to.
        assertEquals("home-wifi", text(add.getWindow().getDecorView(), R.id.tv_ssid));
        ((EditText) add.findViewById(R.id.et_pwd)).setText(password);
        add.findViewById(R.id.layout_confirm).performClick();
        return add;
    }

    @Test
    public void scanListsTheAdvertisedDevicesWithProductNameAndMac() {
        ScanDeviceActivity scan = openScan();
        assertEquals("添加设备", text(scan.getWindow().getDecorView(), R.id.title));
        RecyclerView list = scan.findViewById(R.id.rv_scan);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("暖风机", text(list.getChildAt(0), R.id.tv_name));
        assertEquals(tail, text(list.getChildAt(0), R.id.tv_mac));
        assertEquals("云台风扇", text(list.getChildAt(1), R.id.tv_name));
        assertEquals("abcdef", text(list.getChildAt(1), R.id.tv_mac));
    }

    @Test
    public void provisionedDeviceIsBoundListedOnHomeAndOperable() throws Exception {
        AddDeviceActivity add = provision("");
        settle(100);
        // With an empty password the page stays on the Wi-Fi form, so no progress view exists yet.
        assertNull("empty password refused: still the Wi-Fi page", add.findViewById(R.id.donut_progress));

        // the device joins the Wi-Fi and the broker once provisioned
        device = new DeviceStandIn(Servers.brokerUri(), "240ac4" + tail, HEATER, 5);
        ((EditText) add.findViewById(R.id.et_pwd)).setText("wifi-pass");
        add.findViewById(R.id.layout_confirm).performClick();
        until("bound", () -> ShadowToast.showedToast("绑定成功"));
        // The bind-success toast must come with the progress view at 100%.
        assertEquals("100%", ((DonutProgress) add.findViewById(R.id.donut_progress)).getText());
        // Back from both screens returns to home, whose list must then show the bound device.
        add.onBackPressed();
        scan.onBackPressed();
        assertTrue(add.isFinishing() && scan.isFinishing());

        RecyclerView devices = home.findViewById(R.id.rv_list);
        // The power switch exists once the row is listed, and the test waits until it is enabled,
        // which comes with the device being online.
        until("home lists the new device online", () -> {
            View power = devices.findViewById(R.id.switch_status);
            return power != null && power.isEnabled();
        });
        assertEquals("暖风机", text(devices, R.id.tv_name));
        assertEquals("在线", text(devices, R.id.tv_status));
        Switch power = devices.findViewById(R.id.switch_status);
        // Tapping the row's switch must set the device's slot 0 to 1.
        power.performClick();
        until("device powered on", () -> device.get(0) == 1);
    }

    @Test
    public void deviceThatFailsProvisioningShowsThePromptAndNothingIsBound() {
        // 1 makes the provisioning step report a failure.
        BlufiClient.deviceResult = 1;
        // The getToken count is recorded to show afterwards that a failed provisioning made no
        // such request.
        int tokens = cloud.requestCount("/v1/enrollee/getToken");
        AddDeviceActivity add = provision("wrong-pass");
        // Waits for a dialog that has the tv_second button, not for any dialog.
        until("failure prompt", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_second) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("配网失败(10003)", text(prompt.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("确定", text(prompt.getWindow().getDecorView(), R.id.tv_second));
        prompt.findViewById(R.id.tv_second).performClick();
        // Confirming the prompt finishes the add screen.
        assertTrue(add.isFinishing());
        assertEquals(tokens, cloud.requestCount("/v1/enrollee/getToken"));
    }

    @Test
    public void scanAsksToTurnBluetoothOnAndScansOnceItIs() {
        // Turned off before the scan screen opens, so it must ask the system to enable Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ScanDeviceActivity refused = openScan();
        // The scan screen starts this request for a result; the test answers it through the shadow
        // in place of the system.
        Intent ask = shadowOf(refused).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // A cancelled answer must bring the toast and leave the list empty.
        shadowOf(refused).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.showedToast("请先打开蓝牙"));
        assertEquals(0, ((RecyclerView) refused.findViewById(R.id.rv_scan)).getAdapter().getItemCount());

        ScanDeviceActivity accepted = openScan();
        ask = shadowOf(accepted).getNextStartedActivityForResult().intent;
        // Enabled before the OK result is delivered, so the scan that follows finds both
        // advertised devices.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(accepted).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(2, ((RecyclerView) accepted.findViewById(R.id.rv_scan)).getAdapter().getItemCount());
    }
}
