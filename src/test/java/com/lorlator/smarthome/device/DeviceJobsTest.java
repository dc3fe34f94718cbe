/*
 * Drives the app's device screens end to end under Robolectric: each test registers accounts and
 * devices on a CloudServer, opens activities through ActivityControllers, taps and drags views,
 * and checks both what the screens show and what each DeviceStandIn received or holds over MQTT.
 * setUp pauses the choreographer and grants permissions before any screen opens, and waits go
 * through until, which moves the main looper one frame per round so posted work and animations
 * advance while real network threads run. Every opened controller is recorded so tearDown can
 * destroy the screens newest first, then close the device connections and clear the user.
 */
package com.lorlator.smarthome.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlator.Session;
import com.lorlator.iot.LorlaTorIotManager;
import com.lorlator.iot.base.http.IotRequestBuilder;
import com.lorlator.iot.downstream.IotDownStream;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.auth.controller.LoginInternationalizeActivity;
import com.lorlator.smarthome.auth.model.User;
import com.lorlator.smarthome.device.activity.CaptureActivity;
import com.lorlator.smarthome.device.activity.LorlaTorDeviceInfoActivity;
import com.lorlator.smarthome.device.operate_controller.OperateChilliBlanketActivity;
import com.lorlator.smarthome.device.operate_controller.OperateClothesDryerActivity;
import com.lorlator.smarthome.device.operate_controller.OperateFanLaboton2021Activity;
import com.lorlator.smarthome.device.operate_controller.OperateFanPortableLithiumActivity;
import com.lorlator.smarthome.device.operate_controller.OperateHeater2020Activity;
import com.lorlator.smarthome.device.operate_controller.OperateOvkosHeater2020Activity;
import com.lorlator.smarthome.device.operate_controller.OperateWarmWaterBlanketActivity;
import com.lorlator.smarthome.device.operate_controller.OperateWaterFanActivity;
import com.lorlator.smarthome.main.activity.MainActivity;
import com.lorlator.smarthome.main.fragment.FragmentMain;
import com.lorlator.smarthome.mine.activity.MyDeviceActivity;
import com.lorlator.smarthome.mine.activity.ShareDeviceActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.CloudServer;
import stubs.DeviceRoutes;
import stubs.DeviceStandIn;
import stubs.Servers;

/** Device jobs through the app's screens, against the cloud stand-in and one device stand-in per device on MQTT. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * Product keys handed to cloud.addDevice, DeviceStandIn and report; in these tests each one
     * leads to its own operate screen class.
     */
    private static final String DRYER = "0f4927ef968e3cee";
    private static final String WATER_BLANKET = "d920091dde671160";
    private static final String HEATER = "8095e4dce38018b6";
    private static final String CHILLI_BLANKET = "bc967443409ff0f7";
    private static final String OVKOS_HEATER = "51dc98d80ca85a68";
    private static final String FAN_2021 = "c885a3f68fe117e4";
    private static final String LITHIUM_FAN = "65bf5c56c6803666";
    private static final String WATER_FAN = "b16be093716359d3";
    /**
     * Static, so it keeps counting across tests and gives each account number, device name and
     * MQTT client id a value no earlier call produced.
     */
    private static final AtomicInteger counter = new AtomicInteger();

    /**
     * Set in setUp from Servers; tests read its request counts before an action to prove whether
     * that action sent a request.
     */
    private CloudServer cloud;
    private DeviceRoutes routes;
    private String phone;
    /**
     * Keyed by the id the cloud returns; only devices created with attributes above zero get an
     * entry, so a lookup for an offline device yields null.
     */
    private final Map<String, DeviceStandIn> standIns = new HashMap<>();
    /**
     * Cloud id to device name, needed because the expected MQTT frame strings carry the name and
     * not the id.
     */
    private final Map<String, String> deviceNames = new HashMap<>();
    /**
     * Every controller opened through open, in opening order, which tearDown walks backwards.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set by operate, so the device-info tests can check the home list the operate screen was
     * reached from.
     */
    private RecyclerView home;

    @Before
    public void setUp() throws Exception {
        // the operate screens' endless animations (e.g. FanSignalCell) would keep an unpaused choreographer
        // drawing frames without end inside one looper idle; paused, a frame is drawn as the clock moves (until)
        ShadowChoreographer.setPaused(true);
        // Granted on the application in Robolectric, so a permission check made by any screen in
        // these tests finds all three already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        cloud = Servers.cloud();
        routes = Servers.devices();
        // A fresh account per test, so devices of earlier tests never show up on its lists.
        phone = account();
    }

    @After
    public void tearDown() throws Exception {
        // Newest first, like a back stack unwinding; controllers a test already destroyed itself
        // are skipped.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        // Each device connection is closed so no DeviceStandIn of this test stays on the broker
        // into the next one.
        for (DeviceStandIn device : standIns.values()) {
            device.close();
        }
        User.Clear();
        // A last 200 ms of looper steps lets work posted by the teardown run before the next
        // test's setUp.
        settle(200);
    }

    // ---- waiting: as com.lorlator.Await, with the clock moved one frame each round ----

    private static void until(String what, BooleanSupplier condition) {
        // A 10 s wall-clock deadline, checked only after the condition, so a condition that turns
        // true at the last round still passes.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Moves the paused looper clock by one frame delay, running due tasks and drawing one
            // choreographer frame, so animations and timers advance one frame per round.
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // The 20 ms real sleep gives MQTT and HTTP threads time to deliver results that
                // the next looper step can then handle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Waits real time, not looper time, while still stepping frames; with 20 ms sleeps settle(200)
     * makes about ten rounds. Values above 10000 would hit until's deadline and fail.
     */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        until("settle", () -> System.currentTimeMillis() >= end);
    }

    // ---- accounts, devices, screens ----

    private String account() {
        // The counter is padded to four digits after a fixed prefix; a count of 7 gives
        // "13705000007". From 10000 on the number simply gets longer.
        String account = "1370500" + String.format("%04d", counter.incrementAndGet());
        // Password "secret123" is the one login and the login-screen test type in.
        cloud.addAccount(account, "secret123", "小李");
        return account;
    }

    /** a device of the account, on the broker when attributes > 0 (its product's attribute count) */
    private String device(String owner, String productKey, int attributes, String nickName) throws Exception {
        // The name is "d5" plus the counter as ten hex digits; a count of 26 gives "d5000000001a".
        String deviceName = String.format("d5%010x", counter.incrementAndGet());
        String id = cloud.addDevice(owner, deviceName, productKey, nickName);
        deviceNames.put(id, deviceName);
        // With zero attributes no DeviceStandIn connects, so the device stays offline and standIns
        // has no entry for it.
        if (attributes > 0) {
            standIns.put(id, new DeviceStandIn(Servers.brokerUri(), deviceName, productKey, attributes));
        }
        return id;
    }

    private void login(String account) {
        // Logs in through the HTTP request builder rather than the login screen and ignores the
        // callback; success is judged by polling the SDK's user info and downstream connection.
        IotRequestBuilder.Create("/v2/user/login").Field("mobile_location_code", "86")
                .Field("telphone", account).Field("password", "secret123").Call((e, content, signs) -> { });
        until("login", () -> LorlaTorIotManager.sharedLorlaTorIot().getUserInfo() != null && IotDownStream.IsConnected());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the lifecycle to resumed and visible attaches the window, so views are laid
        // out and clickable; the controller is kept for tearDown.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup().visible();
        screens.add(screen);
        return screen.get();
    }

    private <T extends Activity> T next(Class<T> type) {
        // Pops started intents, discarding those aimed at other activities, until one targets the
        // wanted class; a matching start must already be queued.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        T screen = open(type, intent);
        // 100 ms of looper steps lets the new screen's first posted work run before the test
        // touches it.
        settle(100);
        return screen;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** the card on the home list showing the name, null when none */
    private static View card(RecyclerView list, String name) {
        // Only children the RecyclerView has laid out are checked, and children without a name
        // view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.tv_name) != null && name.equals(text(child, R.id.tv_name))) {
                return child;
            }
        }
        return null;
    }

    private static int cards(RecyclerView list) {
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row counts as a device card when it holds a power switch; other rows are not
            // counted.
            count += list.getChildAt(i).findViewById(R.id.switch_status) != null ? 1 : 0;
        }
        return count;
    }

    private RecyclerView homeList() {
        // A null intent makes Robolectric build a default one; the wait covers the list being
        // added after the activity starts.
        MainActivity home = open(MainActivity.class, null);
        until("home pages", () -> home.findViewById(R.id.rv_list) != null);
        return home.findViewById(R.id.rv_list);
    }

    /** the account's only device, tapped on the home list: its operate screen, with the device's status shown */
    private <T extends Activity> T operate(String productKey, int attributes, Class<T> screen) throws Exception {
        // An empty nickname, so the card and the info screen show the product name instead.
        String id = device(phone, productKey, attributes, "");
        login(phone);
        home = homeList();
        // The switch is waited for until enabled, which the home-list test ties to the device
        // being online.
        until("card", () -> cards(home) == 1 && home.findViewById(R.id.switch_status).isEnabled());
        home.getChildAt(0).performClick();
        T activity = next(screen);
        // The screen is ready once its device received this frame, the same one the power-switch
        // test waits for as "status read"; the extra 200 ms lets the answer reach the views.
        until("status shown", () -> standIns.get(id).received().contains("18" + deviceNames.get(id) + "0200"));
        settle(200);
        return activity;
    }

    private DeviceStandIn only() {
        // Returns whichever value the HashMap yields first, so it is only meaningful when the test
        // created a single online device.
        return standIns.values().iterator().next();
    }

    private static void tap(Activity screen, int cell) {
        // The click is performed on the cell's inner R.id.iv view, not on the cell itself.
        screen.findViewById(cell).findViewById(R.id.iv).performClick();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Sends DOWN, ten MOVE events 16 ms apart on a straight line, then UP at 200 ms; for a
        // pull from y 20 to 20+h the fifth move is at 20+h/2. Event times are synthetic and the
        // events are not recycled.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** a status frame of the only device carrying its first attributes only (two hex digits each), as the SDK reads it */
    private void report(String productKey, String payload) throws Exception {
        // Takes the first known device name, like only(), so it assumes one device; the payload
        // holds fewer attributes than the product has.
        String deviceName = deviceNames.values().iterator().next();
        // A separate client with its own id publishes on the device's topic, so the
        // DeviceStandIn's own connection stays untouched.
        MqttClient device = new MqttClient(Servers.brokerUri(), "part" + counter.incrementAndGet(), new MemoryPersistence());
        device.connect();
        // QoS 0 and not retained: only a client already subscribed when it is sent gets it, which
        // is why callers wait for the screen to be ready first.
        device.publish("DEV" + deviceName + "/publish", ("10" + deviceName + productKey + "0100" + payload).getBytes(), 0, false);
        device.disconnect();
        device.close();
    }

    // ---- 1. home list ----

    @Test
    public void homeListShowsOwnedAndSharedDevicesAndPullToRefreshReloads() throws Exception {
        device(phone, HEATER, 5, "客厅取暖器");
        // The fan belongs to a second account and reaches this one only through routes.share, so
        // it must appear as shared with its product name.
        String fan = device(account(), FAN_2021, 11, "");
        routes.share(fan, phone);
        login(phone);
        RecyclerView list = homeList();
        until("two cards", () -> cards(list) == 2);
        assertEquals("在线", text(card(list, "客厅取暖器"), R.id.tv_status));
        assertEquals("nick name empty: product name", "在线", text(card(list, "云台风扇"), R.id.tv_status));

        // Added after the first load and without a DeviceStandIn, so only a reload can show it and
        // it must show offline.
        device(phone, DRYER, 0, "阳台干衣机");
        // Taken before the pull so the later comparison proves the refresh sent a new list
        // request.
        int lists = cloud.requestCount("/v1/enrollee/listDevice");
        SwipeRefreshLayout refresh = list.getRootView().findViewById(R.id.srl_refresh);
        settle(1000); // the first load's spinner is put away 300 ms after it
        assertFalse(refresh.isRefreshing());
        // Pulls from near the top down one full layout height, enough for SwipeRefreshLayout to
        // take it as a refresh.
        drag(refresh, refresh.getWidth() / 2f, 20, refresh.getWidth() / 2f, 20 + refresh.getHeight());
        assertTrue("the pull is taken: spinner shown", refresh.isRefreshing());
        // the layout calls its listener when the spinner's move ends in a draw pass; the host draws no views, so that call is made here
        for (Fragment page : ((MainActivity) list.getContext()).getSupportFragmentManager().getFragments()) {
            if (page instanceof FragmentMain) {
                ((FragmentMain) page).onRefresh();
            }
        }
        until("reloaded", () -> cards(list) == 3);
        assertTrue(cloud.requestCount("/v1/enrollee/listDevice") > lists);
        assertEquals("not on the broker", "离线", text(card(list, "阳台干衣机"), R.id.tv_status));
        Switch offline = card(list, "阳台干衣机").findViewById(R.id.switch_status);
        assertFalse(offline.isEnabled());
        // With no DeviceStandIn there is no status, so the switch must show off and stay disabled.
        assertFalse("power unknown: shown off", offline.isChecked());
    }

    // ---- 2. power switch on a card ----

    @Test
    public void powerSwitchOnACardSwitchesTheDeviceAndFollowsItsStatus() throws Exception {
        String id = device(phone, HEATER, 5, "");
        DeviceStandIn heater = standIns.get(id);
        login(phone);
        RecyclerView list = homeList();
        until("card enabled", () -> cards(list) == 1 && list.findViewById(R.id.switch_status).isEnabled());
        // Waiting for the status read keeps the first assertion from seeing the switch before the
        // device's real state arrived.
        until("status read", () -> heater.received().contains("18" + deviceNames.get(id) + "0200"));
        settle(200);
        Switch power = list.findViewById(R.id.switch_status);
        assertFalse(power.isChecked());

        power.performClick();
        until("device on", () -> heater.get(0) == 1);
        // The click must reach the device as this exact frame, not only change attribute 0.
        assertTrue(heater.received().contains("18" + deviceNames.get(id) + "010001"));
        settle(200);
        assertTrue(((Switch) list.findViewById(R.id.switch_status)).isChecked());

        // Changing the DeviceStandIn's attribute makes the device report it; the card must follow
        // without any tap.
        heater.set(0, 0); // switched off on the device itself
        until("card follows", () -> !((Switch) list.findViewById(R.id.switch_status)).isChecked());
    }

    @Test
    public void aDeviceAlreadyOnShowsOnOnItsCardAfterLoggingInWithNoRefresh() throws Exception {
        DeviceStandIn heater = standIns.get(device(phone, HEATER, 5, "卧室暖风机"));
        heater.set(0, 1); // on before the user logs in
        // its logged-out device list refused (a pending frame holds back the answer until the clock moves)
        RecyclerView list = Session.refused(this::homeList, told -> until("logged-out request refused", told));
        // The refused request must have started the login screen; its intent is found among the
        // started ones.
        Activity login = next(LoginInternationalizeActivity.class);
        ((EditText) login.findViewById(R.id.account)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        login.findViewById(R.id.login).performClick();
        // Waits for the login screen's toast text rather than SDK state, since the login goes
        // through the UI here.
        until("logged in", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // The list already open must reload on its own after login and show the device's earlier
        // power state.
        until("card shows on", () -> cards(list) == 1 && ((Switch) list.findViewById(R.id.switch_status)).isChecked());
    }

    @Test
    public void waterFanCardSwitchSendsPowerSwitchAndFollowsTheDevice() throws Exception {
        DeviceStandIn fan = standIns.get(device(phone, WATER_FAN, 6, ""));
        login(phone);
        RecyclerView list = homeList();
        until("card enabled", () -> cards(list) == 1 && list.findViewById(R.id.switch_status).isEnabled());
        settle(200);
        list.findViewById(R.id.switch_status).performClick();
        // Attribute 0 is the power value the card's switch writes for this product too.
        until("PowerSwitch on", () -> fan.get(0) == 1);
        settle(200);
        assertTrue(((Switch) list.findViewById(R.id.switch_status)).isChecked());

        fan.set(0, 0); // switched off on the fan itself
        until("card follows", () -> !((Switch) list.findViewById(R.id.switch_status)).isChecked());
    }

    // ---- 3. the eight operate screens, each opened by tapping its card ----

    @Test
    public void heaterScreen() throws Exception {
        OperateHeater2020Activity screen = operate(HEATER, 5, OperateHeater2020Activity.class);
        DeviceStandIn heater = only();
        tap(screen, R.id.btn_power);
        until("on", () -> heater.get(0) == 1);
        settle(200);
        // The eco cell writes attribute 3; the final assertion checks it still locks the target
        // control.
        tap(screen, R.id.btn_eoc);
        until("eco", () -> heater.get(3) == 1);
        heater.set(1, 30);
        heater.set(4, 18);
        until("target and room temperature", () -> "30".equals(text(screen.getWindow().getDecorView(), R.id.tv_target))
                && "实时温度：18℃".equals(text(screen.getWindow().getDecorView(), R.id.current_temperature)));
        // A frame carrying only the first attribute: the room temperature must turn to "无数据" while
        // the target keeps its last value.
        report(HEATER, "01"); // power only
        until("no room temperature", () -> "无数据".equals(text(screen.getWindow().getDecorView(), R.id.current_temperature)));
        assertEquals("30", text(screen.getWindow().getDecorView(), R.id.tv_target));
        assertFalse("eco on: target stays locked", screen.findViewById(R.id.wish_temperature).isEnabled());
    }

    @Test
    public void ovkosHeaterScreen() throws Exception {
        OperateOvkosHeater2020Activity screen = operate(OVKOS_HEATER, 4, OperateOvkosHeater2020Activity.class);
        DeviceStandIn heater = only();
        View root = screen.getWindow().getDecorView();
        // Before any tap the screen shows the off mode from the status read in operate.
        assertEquals("关机", text(root, R.id.tv_mode));
        tap(screen, R.id.btn_power);
        until("waiting", () -> "待机".equals(text(root, R.id.tv_mode)));
        tap(screen, R.id.btn_height_heat);
        until("high heat", () -> heater.get(1) == 1 && "高热".equals(text(root, R.id.tv_mode)));
        // After a power-only frame the mode text must keep the last mode; settle gives a wrong
        // update time to show.
        report(OVKOS_HEATER, "01"); // power only
        settle(500);
        assertEquals("高热", text(root, R.id.tv_mode));
    }

    @Test
    public void clothesDryerScreen() throws Exception {
        OperateClothesDryerActivity screen = operate(DRYER, 4, OperateClothesDryerActivity.class);
        DeviceStandIn dryer = only();
        View root = screen.getWindow().getDecorView();
        assertEquals("已关机", text(root, R.id.status));
        tap(screen, R.id.btn_power);
        until("standby", () -> "待机中".equals(text(root, R.id.status)));
        tap(screen, R.id.btn_warm_clothes);
        // The latest dialog is the time wheel the warm-clothes cell opened; OK without scrolling
        // must send 90 minutes.
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertEquals("设置暖衣工作时间（min）", text(wheel.getWindow().getDecorView(), R.id.title));
        wheel.findViewById(R.id.tv_ok).performClick();
        until("warming 90 min", () -> dryer.get(1) == 90 && "暖衣:90分钟".equals(text(root, R.id.status)));
    }

    @Test
    public void warmWaterBlanketScreen() throws Exception {
        OperateWarmWaterBlanketActivity screen = operate(WATER_BLANKET, 9, OperateWarmWaterBlanketActivity.class);
        DeviceStandIn blanket = only();
        View root = screen.getWindow().getDecorView();
        tap(screen, R.id.btn_power);
        until("on", () -> blanket.get(0) == 1);
        settle(200);
        tap(screen, R.id.btn_reservation);
        Dialog reservation = ShadowDialog.getLatestDialog();
        // One press on the increase button must set the off timer to one hour on the device and on
        // the screen.
        reservation.findViewById(R.id.iv_increase).performClick();
        until("1 h off timer", () -> blanket.get(1) == 1 && "1h".equals(text(root, R.id.tv_reservation_off)));
        blanket.set(3, 38);
        // Attribute 3 shows on the left side panel, found inside left_side since both sides share
        // view ids.
        until("left wish temperature", () -> "设定温度： 38℃".equals(text(root.findViewById(R.id.left_side), R.id.wish_temperature)));
        report(WATER_BLANKET, "00"); // power only
        // A power-off frame dims the reservation cell below full alpha; the timer text must stay
        // as it was.
        until("off", () -> screen.findViewById(R.id.btn_reservation).getAlpha() < 1);
        assertEquals("1h", text(root, R.id.tv_reservation_off));
    }

    @Test
    public void chilliBlanketScreen() throws Exception {
        OperateChilliBlanketActivity screen = operate(CHILLI_BLANKET, 7, OperateChilliBlanketActivity.class);
        DeviceStandIn blanket = only();
        View root = screen.getWindow().getDecorView();
        tap(screen, R.id.btn_power);
        until("on", () -> blanket.get(0) == 1);
        settle(200);
        tap(screen, R.id.btn_sleep);
        // The sleep cell writes attribute 3 on this product.
        until("sleep", () -> blanket.get(3) == 1);
        blanket.set(2, 40);
        blanket.set(4, 33);
        until("wish and water temperature", () -> "40".equals(text(root, R.id.tv_target))
                && "33℃".equals(text(root, R.id.tv_water_temperature)));
        report(CHILLI_BLANKET, "00"); // power only
        until("off", () -> screen.findViewById(R.id.btn_sleep).getAlpha() < 1);
        // After power off the target and water temperature must keep their last values.
        assertEquals("40 33℃", text(root, R.id.tv_target) + " " + text(root, R.id.tv_water_temperature));
    }

    @Test
    public void laboton2021FanScreen() throws Exception {
        OperateFanLaboton2021Activity screen = operate(FAN_2021, 11, OperateFanLaboton2021Activity.class);
        DeviceStandIn fan = only();
        View root = screen.getWindow().getDecorView();
        tap(screen, R.id.btn_power);
        until("on", () -> fan.get(0) == 1);
        settle(200);
        // The increase button inside each slider is pressed once: speed must go to 2 and the timer
        // to 1 h, on the device and in the info bar.
        screen.findViewById(R.id.speed_slider).findViewById(R.id.iv_increase).performClick();
        until("speed 2", () -> fan.get(3) == 2 && "2".equals(text(root.findViewById(R.id.fan_info_bar), R.id.tv_speed)));
        screen.findViewById(R.id.reservation_slider).findViewById(R.id.iv_increase).performClick();
        until("timer 1 h", () -> fan.get(4) == 1 && "1h".equals(text(root.findViewById(R.id.fan_info_bar), R.id.tv_reservation)));
    }

    @Test
    public void laboton2021FanKeepsTheAppointmentDialogWhileOffAndTurnsOnlyWhileHeld() throws Exception {
        OperateFanLaboton2021Activity screen = operate(FAN_2021, 11, OperateFanLaboton2021Activity.class);
        DeviceStandIn fan = only();
        // The common start of this fan's angle frames; the suffix picks the action checked below.
        String angle = "18" + deviceNames.values().iterator().next() + "0101";
        // Tapped while the fan is off, so neither the selection nor a frame with suffix "01" may
        // follow.
        screen.findViewById(R.id.iv_angle_30).performClick();
        tap(screen, R.id.btn_appointment);
        Dialog appointment = ShadowDialog.getLatestDialog();
        // A status report arrives while the dialog is open; the 300 ms wait that follows would let
        // a dismissal finish.
        fan.set(5, 26);
        until("report", () -> "26℃".equals(text(screen.findViewById(R.id.fan_info_bar), R.id.tv_temperature)));
        settle(300); // a dismissal slides out in 150 ms
        assertTrue("off: the appointment can be set", appointment.isShowing());
        assertFalse("off: no angle", screen.findViewById(R.id.iv_angle_30).isSelected() || fan.received().contains(angle + "01"));

        tap(screen, R.id.btn_power);
        until("on", () -> fan.get(0) == 1);
        settle(200);
        // Holding the left button must send frames ending "05"; releasing with CANCEL must stop
        // them.
        hold(screen.findViewById(R.id.iv_angle_left), MotionEvent.ACTION_CANCEL, () -> { });
        stopped(fan, angle + "05");
        // For the right button the fan is switched off while held, and frames ending "06" must
        // stop after the UP.
        hold(screen.findViewById(R.id.iv_angle_right), MotionEvent.ACTION_UP, () -> {
            fan.set(0, 0); // switched off on the fan while held
            until("off", () -> screen.findViewById(R.id.btn_lock).getAlpha() < 1);
        });
        stopped(fan, angle + "06");
    }

    /**
     * Unlike Runnable, lets the held-button step throw checked exceptions.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** a turn button pressed, held (while), then left with the action */
    private static void hold(View button, int action, Step whileHeld) throws Exception {
        // DOWN and the release share one down time; the release time is the current uptime, so the
        // hold lasts as long as whileHeld takes.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 400 ms of looper steps while pressed gives the button time to send its turn frames.
        settle(400);
        whileHeld.run();
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /** turn frames were sent, and are no more */
    private static void stopped(DeviceStandIn device, String frame) {
        // The first 400 ms lets frames already in flight arrive before they are counted.
        settle(400);
        long sent = device.received().stream().filter(frame::equals).count();
        // A further second with no new matching frames shows the sending stopped; at least one
        // must have been sent.
        settle(1000);
        assertTrue(sent > 0);
        assertEquals(sent, device.received().stream().filter(frame::equals).count());
    }

    @Test
    public void portableLithiumFanScreen() throws Exception {
        OperateFanPortableLithiumActivity screen = operate(LITHIUM_FAN, 4, OperateFanPortableLithiumActivity.class);
        DeviceStandIn fan = only();
        // Level buttons write attribute 0, so level 3 sets it to 3 and the button shows selected.
        screen.findViewById(R.id.btn_level_3).findViewById(R.id.iv).performClick();
        until("level 3", () -> fan.get(0) == 3 && screen.findViewById(R.id.btn_level_3).isSelected());
        fan.set(1, 2);
        fan.set(3, 28);
        until("timer and temperature", () -> "2".equals(text(screen.findViewById(R.id.hour_slider), R.id.tip_value_progress))
                && "28℃".equals(text(screen.getWindow().getDecorView(), R.id.tv_temperature)));
        // A frame with only the level: level 2 must be selected, timer and temperature kept.
        report(LITHIUM_FAN, "02"); // power only
        until("level 2", () -> screen.findViewById(R.id.btn_level_2).isSelected());
        assertEquals("2 28℃", text(screen.findViewById(R.id.hour_slider), R.id.tip_value_progress) + " "
                + text(screen.getWindow().getDecorView(), R.id.tv_temperature));
        screen.findViewById(R.id.btn_level_0).findViewById(R.id.iv).performClick();
        // Level 0 is off: attribute 0 goes to 0 and no level button stays selected.
        until("off", () -> fan.get(0) == 0 && !screen.findViewById(R.id.btn_level_3).isSelected());
    }

    @Test
    public void waterFanScreen() throws Exception {
        OperateWaterFanActivity screen = operate(WATER_FAN, 6, OperateWaterFanActivity.class);
        DeviceStandIn fan = only();
        View bar = screen.findViewById(R.id.fan_info_bar);
        // Before power on the speed shows "无".
        assertEquals("无", text(bar, R.id.tv_speed));
        tap(screen, R.id.power_btn);
        until("on", () -> fan.get(0) == 1);
        // The power tap must be the last frame received, with nothing sent after it.
        assertEquals("18" + deviceNames.values().iterator().next() + "010001", fan.received().get(fan.received().size() - 1));
        settle(200);
        tap(screen, R.id.speed_btn);
        // One tap on the speed button must give attribute 1 the value 2, shown as middle speed.
        until("middle speed", () -> fan.get(1) == 2 && "中速".equals(text(bar, R.id.tv_speed)));
        fan.set(3, 1);
        fan.set(4, 5);
        until("cooling, 5 h", () -> "制冷".equals(text(bar, R.id.tv_refrigeration)) && "5h".equals(text(bar, R.id.tv_reservation)));
        report(WATER_FAN, "00"); // power only
        // Power off dims the speed button; the bar must keep speed, cooling and timer text.
        until("off", () -> screen.findViewById(R.id.speed_btn).getAlpha() < 1);
        assertEquals("中速 制冷 5h", text(bar, R.id.tv_speed) + " " + text(bar, R.id.tv_refrigeration) + " " + text(bar, R.id.tv_reservation));
    }

    // ---- 4. device info: rename, remove; share in 6 ----

    private LorlaTorDeviceInfoActivity info(Activity operate) {
        // The info icon opens the device-info screen, taken from the started intents.
        operate.findViewById(R.id.icon_info).performClick();
        return next(LorlaTorDeviceInfoActivity.class);
    }

    @Test
    public void deviceInfoRenamesTheDeviceOnTheServerAndInTheListAndRefusesAnEmptyName() throws Exception {
        LorlaTorDeviceInfoActivity info = info(operate(HEATER, 5, OperateHeater2020Activity.class));
        String id = standIns.keySet().iterator().next();
        View root = info.getWindow().getDecorView();
        // With the empty nickname from operate, the product name is shown.
        assertEquals("暖风机", text(root, R.id.tv_name));

        int renames = cloud.requestCount("/v1/device/setNickName");
        info.findViewById(R.id.layout_name).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // Confirming an empty name must toast and send no rename request, checked against the
        // count taken before.
        edit.findViewById(R.id.tv_confirm).performClick();
        assertTrue(ShadowToast.showedToast("设备名称为空"));
        settle(100);
        assertEquals(renames, cloud.requestCount("/v1/device/setNickName"));

        // The name row is tapped again and the text is set on the dialog found by the first tap.
        info.findViewById(R.id.layout_name).performClick();
        ((EditText) edit.findViewById(R.id.et_content)).setText("卧室暖风机");
        edit.findViewById(R.id.tv_confirm).performClick();
        until("renamed", () -> "卧室暖风机".equals(text(root, R.id.tv_name)));
        // The new name must be stored on the server and reach the home list kept from operate.
        assertEquals("卧室暖风机", routes.nickName(id));
        until("home list", () -> card(home, "卧室暖风机") != null);
    }

    @Test // a sandbox of its own: LorlaTorHttpUtil registers its activity callbacks once, on the app of the first test that loads it
    @Config(instrumentedPackages = "com.lorlator.smarthome.utils.lorlator_http")
    public void leavingTheInfoScreenWhileARenameIsOnItsWayPutsAwayTheLoadingDialog() throws Exception {
        info(operate(HEATER, 5, OperateHeater2020Activity.class)).findViewById(R.id.layout_name).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content)).setText("卧室暖风机");
        Dialog loading;
        synchronized (cloud) { // the server busy: the answer waits
            edit.findViewById(R.id.tv_confirm).performClick();
            // The newest dialog must be a different one, the loading dialog, showing while the
            // answer is held back.
            loading = ShadowDialog.getLatestDialog();
            assertTrue(loading != edit && loading.isShowing());
            // The info screen, the last opened controller, is destroyed while the request is still
            // open; the loading dialog must already be gone.
            screens.get(screens.size() - 1).pause().stop().destroy();
            assertFalse(loading.isShowing());
        }
    }

    @Test
    public void deviceInfoRemoveUnbindsTellsTheDeviceAndTheDeviceLeavesTheList() throws Exception {
        OperateClothesDryerActivity operate = operate(DRYER, 4, OperateClothesDryerActivity.class);
        LorlaTorDeviceInfoActivity info = info(operate);
        String id = standIns.keySet().iterator().next();
        info.findViewById(R.id.layout_remove).performClick();
        until("removed", () -> ShadowToast.showedToast("移除成功"));
        // Removing must tell the device with this frame and leave the device bound to no account.
        assertTrue(standIns.get(id).received().contains("18" + deviceNames.get(id) + "0b1000"));
        assertEquals(Collections.emptyList(), routes.accountsOf(id));
        assertTrue(info.isFinishing());
        // Both the info screen and the operate screen under it must finish.
        assertTrue("the operate screen closes too", operate.isFinishing());
        until("card gone", () -> cards(home) == 0);
    }

    @Test
    public void deviceUnboundElsewhereFailsToRemoveAndLeavesTheListWhenTapped() throws Exception {
        LorlaTorDeviceInfoActivity info = info(operate(HEATER, 5, OperateHeater2020Activity.class));
        String id = standIns.keySet().iterator().next();
        // The common start of the unbind frames; the device must receive one ending "02" and one
        // ending "00".
        String frames = "18" + deviceNames.get(id) + "0b10";
        // Unbound on the server first, so the app's remove request is refused.
        routes.unbind(id);
        info.findViewById(R.id.layout_remove).performClick();
        until("refused", () -> ShadowToast.showedToast("解绑失败。设备不存在"));
        until("unbind failed frame", () -> standIns.get(id).received().contains(frames + "02"));
        assertTrue(standIns.get(id).received().contains(frames + "00"));
        // A failed remove keeps the info screen open.
        assertFalse(info.isFinishing());

        info.finish();
        // Tapping the card of the device the server no longer has must drop it from the list.
        home.getChildAt(0).performClick();
        until("card gone", () -> cards(home) == 0);
    }

    // ---- 5. my devices / shared devices ----

    private static void swipeRemove(RecyclerView list) {
        SwipeMenuLayout item = (SwipeMenuLayout) list.getChildAt(0);
        // A left swipe across most of the list width at the first item's middle height, sent to
        // the list so it reaches the item.
        drag(list, list.getWidth() * 0.9f, item.getHeight() / 2f, list.getWidth() * 0.1f, item.getHeight() / 2f);
        until("menu open", item::isRightMenuOpen);
        ViewGroup menu = item.findViewById(R.id.swipe_right);
        // The first button of the right menu must read "移除" before it is clicked.
        assertEquals("移除", ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
    }

    @Test
    public void myAndSharedDevicesAreListedAndSwipeRemoveUnbindsThem() throws Exception {
        String heater = device(phone, HEATER, 5, "客厅取暖器");
        String owner = account();
        String fan = device(owner, FAN_2021, 11, "");
        routes.share(fan, phone);
        login(phone);
        MainActivity main = open(MainActivity.class, null);
        // Mine-page counters: one own device and one shared, read once the page's views exist.
        until("counts", () -> main.findViewById(R.id.tv_num_shared) != null
                && "1".equals(text(main.getWindow().getDecorView(), R.id.tv_num_connected))
                && "1".equals(text(main.getWindow().getDecorView(), R.id.tv_num_shared)));

        tapMine(main, R.id.layout_my_device);
        MyDeviceActivity mine = next(MyDeviceActivity.class);
        RecyclerView owned = mine.findViewById(R.id.srv_device);
        until("my devices", () -> owned.getChildCount() == 1);
        assertEquals("我的设备", text(mine.getWindow().getDecorView(), R.id.tv_center));
        assertEquals("客厅取暖器", text(owned.getChildAt(0), R.id.tv_name));
        swipeRemove(owned);
        // Swipe-remove of an owned device unbinds it on the server and sends the device the same
        // frame as the info screen's remove.
        until("unbound", () -> routes.accountsOf(heater).isEmpty());
        until("try-unbind", () -> standIns.get(heater).received().contains("18" + deviceNames.get(heater) + "0b1000"));
        until("no devices", () -> mine.findViewById(R.id.layout_no_devicee).getVisibility() == View.VISIBLE);
        // Finished so the next tap on the Mine page opens the shared list.
        mine.finish();

        tapMine(main, R.id.layout_shared_device);
        ShareDeviceActivity shared = next(ShareDeviceActivity.class);
        RecyclerView list = shared.findViewById(R.id.srv_device);
        until("shared devices", () -> list.getChildCount() == 1);
        assertEquals("共享设备", text(shared.getWindow().getDecorView(), R.id.tv_center));
        assertEquals("云台风扇", text(list.getChildAt(0), R.id.tv_name));
        swipeRemove(list);
        // Ending a share leaves only the owner bound, and as not the owner this account sends the
        // device nothing.
        until("share ended", () -> routes.accountsOf(fan).equals(Collections.singletonList(owner)));
        assertFalse("not the owner: no try-unbind", standIns.get(fan).received().contains("18" + deviceNames.get(fan) + "0b1000"));
        until("shared count", () -> "0".equals(text(main.getWindow().getDecorView(), R.id.tv_num_shared)));
    }

    // ---- 6. share QR code of one account scanned by another ----

    /** a camera frame (NV21: the luminance plane, then colour) of the picture */
    private static byte[] frame(int width, int height, java.util.function.IntBinaryOperator luminance) {
        // Width times height times 3/2 bytes: the first width*height hold luminance and the colour
        // half is left zero; 300 by 300 gives 135000 bytes. Values above 127 wrap to negative
        // bytes, the usual unsigned storage.
        byte[] yuv = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                yuv[y * width + x] = (byte) luminance.applyAsInt(x, y);
            }
        }
        return yuv;
    }

    /** Mine -> scan: the camera hands CaptureActivity a frame, its result goes back to the Mine page */
    private void scan(MainActivity main, byte[] yuv, int width, int height) {
        // The scan button is on the Mine page, so the tap waits out its click window first.
        tapMine(main, R.id.iv_scan);
        CaptureActivity capture = next(CaptureActivity.class);
        // The frame goes straight to onFrame instead of through a camera; a readable code must
        // finish the screen at once.
        capture.onFrame(yuv, width, height);
        assertTrue(capture.isFinishing());
        // The result is handed back to MainActivity, Robolectric matching the capture's intent to
        // the request that started it.
        shadowOf(main).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** a tap on the Mine page: its xUtils click handlers drop a tap within 300 ms of the one before */
    private static void tapMine(MainActivity main, int id) {
        settle(350);
        main.findViewById(id).performClick();
    }

    private MainActivity mine() {
        MainActivity main = open(MainActivity.class, null);
        // The scan button shows that the Mine page's views exist.
        until("mine page", () -> main.findViewById(R.id.iv_scan) != null);
        return main;
    }

    @Test
    public void shareQrCodeOfTheOwnerScannedByAnotherAccountBindsTheDeviceAsShared() throws Exception {
        String owner = phone;
        LorlaTorDeviceInfoActivity info = info(operate(FAN_2021, 11, OperateFanLaboton2021Activity.class));
        String fan = standIns.keySet().iterator().next();
        info.findViewById(R.id.layout_share).performClick();
        until("QR code", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_qrcode) != null);
        // The bitmap of the share dialog's QR code is kept before all screens are destroyed.
        Bitmap qr = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // Every screen is destroyed and the user cleared so the second account starts logged out
        // in this process.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        screens.clear();
        User.Clear();

        phone = account();
        login(phone);
        MainActivity main = mine();
        // The bitmap's red channel is taken as each pixel's luminance.
        scan(main, frame(qr.getWidth(), qr.getHeight(), (x, y) -> Color.red(qr.getPixel(x, y))), qr.getWidth(), qr.getHeight());
        until("bound", () -> ShadowToast.showedToast("绑定成功"));
        // The owner stays first and the scanning account is added second.
        assertEquals(java.util.Arrays.asList(owner, phone), routes.accountsOf(fan));
        RecyclerView list = main.findViewById(R.id.rv_list);
        until("listed as shared", () -> card(list, "云台风扇") != null
                && "1".equals(text(main.getWindow().getDecorView(), R.id.tv_num_shared)));
    }

    @Test
    public void scanningAnotherCodeOrAnExpiredShareBindsNothing() throws Exception {
        login(phone);
        MainActivity main = mine();
        int binds = cloud.requestCount("/v1/enrollee/bindByShareQrCode");
        // A code that is no share code must toast and send no bind request.
        scan(main, qrFrame("https://www.vendor.example/app"), 300, 300);
        settle(100);
        assertTrue(ShadowToast.showedToast("请扫描正确的二维码"));
        assertEquals(binds, cloud.requestCount("/v1/enrollee/bindByShareQrCode"));

        // A share-shaped code does reach the server, which refuses it; the shared count must stay
        // 0.
        scan(main, qrFrame("{\"uid\":\"Lorlator\",\"type\":3,\"data\":\"expired\"}"), 300, 300);
        until("refused", () -> ShadowToast.showedToast("绑定失败"));
        assertEquals("0", text(main.getWindow().getDecorView(), R.id.tv_num_shared));
    }

    private static byte[] qrFrame(String text) throws Exception {
        // ZXing encodes the text into a 300 by 300 module matrix; dark modules become luminance 0
        // and light ones 255.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        return frame(300, 300, (x, y) -> matrix.get(x, y) ? 0 : 255);
    }
}
