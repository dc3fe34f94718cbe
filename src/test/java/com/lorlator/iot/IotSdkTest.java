/*
 * Drives the shared LorlaTorIot through login, device listing, attribute setting and token checks
 * against the CloudServer and a DeviceStandIn on the broker. Each test checks what reaches the
 * device, the listeners and the cloud's request counts. Each test gets a fresh account from a
 * counter, and setUp registers two listeners whose callbacks fill messages and invalidCodes;
 * tearDown removes them and clears the auth info. Tests begin with login(), which waits until user
 * info is saved and MQTT is connected. listHeater() is only called after login().
 */
package com.lorlator.iot;

import static com.lorlator.Await.settle;
import static com.lorlator.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlator.iot.base.http.IotRequestBuilder;
import com.lorlator.iot.devices.DevicePathDataFilter;
import com.lorlator.iot.devices.UserDevices;
import com.lorlator.iot.downstream.IotDownStream;
import com.lorlator.iot.listener.IotAuthTokenInvalidListener;
import com.lorlator.iot.listener.IotDownStreamMessageListener;
import com.lorlator.iot.listener.IotDownStreamStatusListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.CloudServer;
import stubs.DeviceStandIn;
import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class IotSdkTest {
    /**
     * Given both to the device and to the cloud account, and what UserDevices.GetProductKeyById
     * must return for the listed device.
     */
    private static final String HEATER = "8095e4dce38018b6";
    /**
     * Static, so it keeps counting across the class's tests and every test gets its own phone: the
     * first gets 13800000001, the second 13800000002.
     */
    private static final AtomicInteger accounts = new AtomicInteger();

    private CloudServer cloud;
    private LorlaTorIot iot;
    private String phone;
    /**
     * Copy-on-write lists, so listener callbacks can add to them while the test thread polls and
     * reads them.
     */
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<Integer> invalidCodes = new CopyOnWriteArrayList<>();
    /**
     * Held in fields because a method reference makes a new object each time it is evaluated, and
     * tearDown must remove the very instances setUp added.
     */
    private final IotDownStreamMessageListener messageListener = messages::add;
    private final IotAuthTokenInvalidListener invalidListener = invalidCodes::add;
    /**
     * Set only by listHeater; tearDown closes it when set.
     */
    private DeviceStandIn device;
    /**
     * Number of listDevice requests the cloud had seen before listHeater's own request; compared
     * afterwards to count what the listing added.
     */
    private int listRequests;

    @Before
    public void setUp() throws Exception {
        cloud = Servers.cloud();
        iot = LorlaTorIotManager.sharedLorlaTorIot();
        phone = "1380000" + String.format("%04d", accounts.incrementAndGet());
        cloud.addAccount(phone, "secret123", "小明");
        iot.addDownStreamMessageListener(messageListener);
        iot.addAuthTokenInvalidListener(invalidListener);
    }

    @After
    public void tearDown() throws Exception {
        // Undoes setUp's registrations, so only the current test's listeners are on the instance
        // while it runs.
        iot.removeDownStreamMessageListener(messageListener);
        iot.removeAuthTokenInvalidListener(invalidListener);
        iot.clearAuthInfo();
        if (device != null) {
            device.close();
        }
    }

    /**
     * Sends the login request straight through the request builder with a callback that ignores
     * the reply; success is judged only by the SDK's side effects.
     */
    private void login() {
        IotRequestBuilder.Create("/v2/user/login")
                .Field("mobile_location_code", "86")
                .Field("telphone", phone)
                .Field("password", "secret123")
                .Call((e, content, signs) -> { });
        // Both conditions are needed: user info is saved before the MQTT connection is up.
        until("login", () -> iot.getUserInfo() != null && IotDownStream.IsConnected());
        // A further 200 ms wait after the connection is up, before the test continues.
        settle(200);
    }

    /** a heater on the account, listed the way the app lists devices */
    private String listHeater() throws Exception {
        // Read before this method sends its own request, so the test can count the requests it
        // adds.
        listRequests = cloud.requestCount("/v1/enrollee/listDevice");
        // The name is built from the phone's last six digits, e.g. 13800000001 gives a1b2c3000001,
        // so each test's device is distinct.
        String deviceName = "a1b2c3" + phone.substring(5);
        // The device exists before the cloud lists it to the account.
        device = new DeviceStandIn(Servers.brokerUri(), deviceName, HEATER, 5);
        String id = cloud.addDevice(phone, deviceName, HEATER, "客厅取暖器");
        IotRequestBuilder.Create("/v1/enrollee/listDevice").Field("pageNo", 1).Call((e, content, signs) -> { });
        // The id comes from the cloud; the SDK knows the device once it maps that id to HEATER.
        until("device list", () -> HEATER.equals(UserDevices.GetProductKeyById(id)));
        // The test expects listing alone to make the SDK read the device's status; the first
        // message heard is the reply to that read.
        until("its status, read once the SDK knows it", () -> !messages.isEmpty());
        // Index 0 of the device's received frames must be that read, sent before any command.
        assertEquals("18" + deviceName + "0200", device.received().get(0));
        // Cleared so the calling test sees only messages that follow the listing.
        messages.clear();
        return id;
    }

    @Test
    public void loginSavesUserAndConnectsMqtt() {
        login();
        assertEquals(phone, iot.getUserInfo().telphone);
        assertEquals("小明", iot.getUserInfo().nick_name);
    }

    @Test
    public void loginWritesNoPasswordToTheLog() {
        login();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, String.valueOf(item.msg).contains("secret123"));
        }
    }

    @Test
    public void replyWithANullInAListPassesTheDeviceFilter() {
        // Passes as long as Check throws nothing for a reply whose list holds a JSON null.
        DevicePathDataFilter.Check("/v1/good/goodList", "{\"code\":200,\"data\":{\"images\":[\"a.png\",null]}}");
    }

    @Test
    public void deviceListIsLoadedOnceAndItsTopicIsSubscribed() throws Exception {
        login();
        String id = listHeater();
        // The wait lets a repeated list request, if the SDK sent one after its own listing, reach
        // the count.
        settle(500);
        // Two more than before: the explicit request in listHeater plus the one the SDK sends
        // itself.
        assertEquals("the app's request and the SDK's own, no loop", listRequests + 2, cloud.requestCount("/v1/enrollee/listDevice"));

        // Setting slot 1 to 26 on the device makes it push status, which must come back under the
        // cloud id as control_temperature 26.
        device.set(1, 26);
        until("status from the device", () -> !messages.isEmpty());
        JsonObject status = JsonParser.parseString(messages.get(0)).getAsJsonObject();
        assertEquals(id, status.get("id").getAsString());
        assertEquals(26, status.get("control_temperature").getAsInt());
    }

    @Test
    public void setDeviceAttributeReachesTheDeviceAndItsStatusComesBack() throws Exception {
        login();
        String id = listHeater();
        String deviceName = UserDevices.GetDeviceName(id);

        iot.setDeviceAttribute(id, "power", 1);
        until("power on status", () -> !messages.isEmpty());
        // Frame 1 follows the status read at index 0; after the command the device's slot 0 holds
        // 1, the power value sent.
        assertEquals("18" + deviceName + "010001", device.received().get(1));
        assertEquals(1, device.get(0));
        assertEquals(1, JsonParser.parseString(messages.get(0)).getAsJsonObject().get("power").getAsInt());
    }

    @Test
    public void invalidTokenLogsOutAndTellsTheListeners() {
        login();
        // With the token expired on the cloud, checkIfAuth must report 1001; by then user info is
        // cleared and MQTT is down.
        cloud.expireToken(phone);
        iot.checkIfAuth();
        until("token invalid", () -> !invalidCodes.isEmpty());
        assertEquals(Integer.valueOf(1001), invalidCodes.get(0));
        assertNull(iot.getUserInfo());
        assertFalse(IotDownStream.IsConnected());
    }

    @Test
    public void listenerLeavingOnInvalidTokenLetsTheOthersHearIt() {
        login();
        // Removes itself while the SDK is notifying listeners; the test passes only if the class's
        // own listener still gets the code.
        iot.addAuthTokenInvalidListener(new IotAuthTokenInvalidListener() {
            @Override
            public void onInvalid(int code) {
                iot.removeAuthTokenInvalidListener(this);
            }
        });
        cloud.expireToken(phone);
        iot.checkIfAuth();
        until("token invalid", () -> !invalidCodes.isEmpty());
    }

    @Test
    public void loginElsewhereIsFoundByTheSsoCheck() {
        login();
        cloud.loginElsewhere(phone);
        // Advancing the main looper's clock by 61 s runs tasks scheduled within a minute; the
        // check must then report the login elsewhere as 1002 and clear the user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        until("SSO check", () -> !invalidCodes.isEmpty());
        assertEquals(Integer.valueOf(1002), invalidCodes.get(0));
        assertNull(iot.getUserInfo());
    }

    @Test
    public void validTokenCheckReconnectsMqtt() {
        login();
        // Drops the MQTT connection without logging out, so only a valid-token check can bring it
        // back.
        IotDownStream.Pause();
        iot.checkIfAuth();
        until("reconnect", IotDownStream::IsConnected);
    }

    @Test
    public void connectingAgainClosesTheConnectionBefore() {
        login();
        // StringBuffer because the status callbacks may append from another thread.
        StringBuffer events = new StringBuffer();
        IotDownStreamStatusListener listener = new IotDownStreamStatusListener() {
            @Override
            public void onConnected() {
                events.append("connected ");
            }

            @Override
            public void onDisconnect() {
                events.append("disconnect ");
            }
        };
        iot.addDownStreamStatusListener(listener);
        // Called while still connected; the expected string shows one disconnect before one new
        // connect.
        iot.checkIfAuth();
        until("reconnect", () -> events.indexOf("connected") >= 0);
        iot.removeDownStreamStatusListener(listener);
        assertEquals("disconnect connected ", events.toString());
    }

    @Test
    public void clearAuthInfoLogsOutOnceAndClosesMqtt() {
        login();
        int before = cloud.requestCount("/v1/user/logout");
        // User info and the MQTT connection must be gone as soon as clearAuthInfo returns, while
        // the logout request reaches the cloud later.
        iot.clearAuthInfo();
        assertNull(iot.getUserInfo());
        assertFalse(IotDownStream.IsConnected());
        until("logout request", () -> cloud.requestCount("/v1/user/logout") > before);
        // Extra wait so a second logout request, if one were sent, would show in the count.
        settle(300);
        assertEquals(before + 1, cloud.requestCount("/v1/user/logout"));
    }
}
