/*
 * Robolectric tests of the Mine tab and the screens it opens: settings, the message center, the
 * web page and the logged-out prompt. Tests that need an account call newAccount first, which sets
 * the shared phone field. logIn then drives the real login screen until User and the MQTT link
 * both report ready. open, tap and nextStarted move between screens by building activities from
 * the intents Robolectric recorded, not by launching them. setUp and tearDown clear the logged-in
 * User. tearDown also republishes v2.1.2 and waits until DisplayConfig stops asking for an update,
 * so a newer version published by one test does not leak into the next.
 */
package com.lorlator.smarthome.mine;

import static android.os.Looper.getMainLooper;
import static com.lorlator.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlator.Await;
import com.lorlator.Session;
import com.lorlator.iot.downstream.IotDownStream;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.auth.controller.LoginInternationalizeActivity;
import com.lorlator.smarthome.auth.model.User;
import com.lorlator.smarthome.common.config.DisplayConfig;
import com.lorlator.smarthome.main.activity.MainActivity;
import com.lorlator.smarthome.main.fragment.MineFragment;
import com.lorlator.smarthome.mine.activity.MessageCenterActivity;
import com.lorlator.smarthome.mine.activity.SettingActivity;
import com.lorlator.smarthome.mine.activity.WebViewActivity;
import com.lorlator.smarthome.mine.fragment.MessageDeviceFragment;
import com.lorlator.smarthome.mine.fragment.MessageNoticeFragment;
import com.lorlator.smarthome.mine.fragment.MessageShareFragment;
import com.lorlator.smarthome.widget.dialog.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Static so the counter keeps growing across every test in the run, giving each test its own
     * phone number; the first call gives 13808080001.
     */
    private static final AtomicInteger accounts = new AtomicInteger();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by newAccount and read by logIn and the assertions, so newAccount must run before them.
     */
    private String phone;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        User.Clear();
    }

    @After
    public void tearDown() throws Exception {
        User.Clear();
        // Puts the server back on v2.1.2, which the settings test expects at its start.
        // CheckUpdate then asks again, and the wait lets that answer arrive before the next test.
        Servers.cloud().publishVersion(22, "v2.1.2", 0, "");
        DisplayConfig.CheckUpdate();
        until("update answer", () -> !DisplayConfig.isNeedUpdate());
    }

    @Test
    public void mineTabShowsTheAccountAndItsDeviceCounts() throws Exception {
        newAccount(2);
        // Derives a second number from phone by replacing 380808 with 380909 after the leading 1;
        // 13808080003 gives 13809090003. That account's device is shared with phone, so the tab
        // should count 2 connected devices (from newAccount(2)) and 1 shared.
        String friend = "1" + phone.substring(1).replace("380808", "380909");
        Servers.cloud().addAccount(friend, "abc12345", "");
        Servers.devices().share(Servers.cloud().addDevice(friend, "S" + friend, "8095e4dce38018b6", ""), phone);
        MainActivity main = logIn();
        main.findViewById(R.id.mine_tab).performClick();
        View mine = fragment(main, MineFragment.class).getView();

        until("device counts", () -> "2".equals(text(mine, R.id.tv_num_connected)) && "1".equals(text(mine, R.id.tv_num_shared)));
        assertEquals(phone, text(mine, R.id.tv_tel));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_tip).getVisibility());
    }

    @Test
    public void mineTabLoggedOutAsksToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = fragment(main, MineFragment.class).getView();
        assertEquals("请登录账号", text(mine, R.id.tv_tel));
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.tv_tip).getVisibility());

        // Discards activities already started during setup, so that nextStarted sees only what the
        // tap launches.
        drainStarted();
        tap(mine.findViewById(R.id.layout_my_device));
        assertNotNull(nextStarted(LoginInternationalizeActivity.class));
    }

    @Test
    public void settingsShowCacheCleanItCheckUpdateAndOpenTheAgreement() throws Exception {
        newAccount(0);
        MainActivity main = logIn();
        // Writes 3000 bytes into the cache dir; 3000 / 1024 = 2.93, which the settings screen
        // shows as 2.93KB.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "picture.cache"))) {
            out.write(new byte[3000]);
        }
        SettingActivity settings = open(main, R.id.layout_setting, SettingActivity.class);
        assertEquals("当前版本: v2.1.2", text(settings, R.id.tv_version));
        assertEquals("2.93KB", text(settings, R.id.tv_cache));

        tap(settings.findViewById(R.id.layout_clean));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("是否清除本地缓存", ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        // Confirms the prompt; cleaning finishes asynchronously, hence the wait for 0MB.
        prompt.findViewById(R.id.tv_second).performClick();
        until("cache cleaned", () -> "0MB".equals(text(settings, R.id.tv_cache)));

        tap(settings.findViewById(R.id.layout_update));
        // The server still publishes v2.1.2, so the check finds nothing newer.
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        Servers.cloud().publishVersion(23, "v2.1.3", 0, "新功能");
        settings.finish();
        SettingActivity again = open(main, R.id.layout_setting, SettingActivity.class);
        // The wait on isNeedUpdate makes sure the app has seen v2.1.3 before the tap, so the tap
        // shows UpdateDialog instead of a toast.
        until("newer version known", DisplayConfig::isNeedUpdate);
        tap(again.findViewById(R.id.layout_update));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateDialog);
        assertEquals("发现新版本 v2.1.3", ((TextView) update.findViewById(R.id.tv_version)).getText().toString());
        update.dismiss();

        again.findViewById(R.id.layout_user_agreement).performClick();
        // The agreement page is built from the intent that the click recorded.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, nextStarted(WebViewActivity.class)).setup().get();
        assertEquals("用户协议", text(page, R.id.tab_actionbar_title));
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream asset = app.getAssets().open(url.substring(url.indexOf("android_asset/") + "android_asset/".length()))) {
            assertTrue(new String(asset.readAllBytes(), StandardCharsets.UTF_8).contains("<title>用户协议</title>"));
        }
        tap(page.findViewById(R.id.tab_actionbar_close));
        assertTrue(page.isFinishing());
    }

    @Test
    public void tmallGenieBindingEndsAtTheRedirectThatCarriesTheCode() {
        // The page is started straight from an intent carrying url and title extras, with no
        // login.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "https://oauth.example/authorize").putExtra("title", "绑定天猫精灵");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // A redirect that carries a code parameter must be intercepted (true) and must finish the
        // page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.example/tmall?state=1&code=8f2a"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void messageCenterListsTheUsersMessagesAndRefreshes() throws Exception {
        newAccount(0);
        MainActivity main = logIn();
        // GregorianCalendar months start at 0, so 4 is May; both sides use the default time zone,
        // so the list shows 20240520 09:30.
        long may20 = new GregorianCalendar(2024, 4, 20, 9, 30).getTimeInMillis();
        Servers.messages().addMessage(phone, "device", "干衣机", "烘干已完成", may20);
        Servers.messages().addMessage(phone, "share", "设备共享", "13800000000 与您共享了暖风机", may20);
        MessageCenterActivity center = open(main, R.id.layout_message_center, MessageCenterActivity.class);

        View device = fragment(center, MessageDeviceFragment.class).getView();
        View share = fragment(center, MessageShareFragment.class).getView();
        MessageNoticeFragment noticeTab = fragment(center, MessageNoticeFragment.class);
        View notice = noticeTab.getView();
        until("device messages", () -> itemText(device, R.id.rv_message_device, R.id.tv_title).equals("干衣机"));
        assertEquals("烘干已完成", itemText(device, R.id.rv_message_device, R.id.tv_body));
        assertEquals("20240520 09:30", itemText(device, R.id.rv_message_device, R.id.tv_date));
        until("share messages", () -> itemText(share, R.id.rv_message_share, R.id.tv_title).equals("设备共享"));
        // No notice message exists yet, so that tab shows its empty layout and hides its list.
        until("notice tab empty", () -> notice.findViewById(R.id.layout_no_message).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notice.findViewById(R.id.rv_message_notice).getVisibility());

        Servers.messages().addMessage(phone, "announcement", "系统公告", "新版本上线", may20);
        SwipeRefreshLayout refresh = notice.findViewById(R.id.layout_refresh);
        noticeTab.onRefresh(); // what the layout calls when a pull is let go (its release animation needs drawing)
        // Checked right after the call, this shows that onRefresh turns the spinner on
        // synchronously and that the wait below really waits for the answer.
        assertTrue(refresh.isRefreshing());
        until("refresh stopped", () -> !refresh.isRefreshing());
        assertEquals("系统公告", itemText(notice, R.id.rv_message_notice, R.id.tv_title));
        assertEquals(View.GONE, notice.findViewById(R.id.layout_no_message).getVisibility());
    }

    @Test
    public void messageRefreshStopsWhenTheSessionHasExpired() throws Exception {
        newAccount(0);
        MainActivity main = logIn();
        // Timestamp 0 is enough here, since only the title is checked.
        Servers.messages().addMessage(phone, "device", "干衣机", "烘干已完成", 0);
        MessageCenterActivity center = open(main, R.id.layout_message_center, MessageCenterActivity.class);
        MessageDeviceFragment deviceTab = fragment(center, MessageDeviceFragment.class);
        until("device messages", () -> itemText(deviceTab.getView(), R.id.rv_message_device, R.id.tv_title).equals("干衣机"));

        // With the token expired, the refresh must still stop the spinner and must fall back to
        // the empty layout.
        Servers.cloud().expireToken(phone);
        SwipeRefreshLayout refresh = deviceTab.getView().findViewById(R.id.layout_refresh);
        deviceTab.onRefresh();
        until("refresh stopped", () -> !refresh.isRefreshing());
        assertEquals(View.VISIBLE, deviceTab.getView().findViewById(R.id.layout_no_message).getVisibility());
    }

    /** a fresh account owning the given number of devices */
    private void newAccount(int devices) throws Exception {
        // %04d pads the counter to four digits, so numbers stay 11 digits up to account 9999.
        phone = String.format("1380808%04d", accounts.incrementAndGet());
        Servers.cloud().addAccount(phone, "abc12345", "米奈");
        for (int i = 0; i < devices; i++) {
            // Device ids are a letter plus the phone number, for example A13808080001 and then
            // B13808080001, so they differ across accounts.
            Servers.cloud().addDevice(phone, (char) ('A' + i) + phone, "0f4927ef968e3cee", "");
        }
    }

    /** logs the account in through the login screen MainActivity opens */
    private MainActivity logIn() throws Exception {
        // the home tab asks for devices before anybody is logged in; its 1001 answer must be handled before the login
        MainActivity main = Session.refused(() -> Robolectric.buildActivity(MainActivity.class).setup().get());
        // MainActivity starts the login screen by intent; nextStarted picks that intent out and
        // Robolectric builds the screen from it.
        Activity login = Robolectric.buildActivity(LoginInternationalizeActivity.class, nextStarted(LoginInternationalizeActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("abc12345");
        login.findViewById(R.id.login).performClick();
        // the login's MQTT connection is up before the clock moves on (its reconnect timer would connect again)
        until("logged in", () -> User.IsLogin() && IotDownStream.IsConnected());
        // After the connection is up, pending work is given 500 ms and the paused main looper is
        // advanced 600 ms, so delayed UI steps after login run before the test goes on.
        Await.settle(500);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        return main;
    }

    /** taps an item of the mine tab and opens the screen it starts */
    private <T extends Activity> T open(MainActivity main, int item, Class<T> screen) {
        // Clears earlier starts so that nextStarted returns the screen this tap opens, not a stale
        // one.
        drainStarted();
        tap(fragment(main, MineFragment.class).getView().findViewById(item));
        return Robolectric.buildActivity(screen, nextStarted(screen)).setup().get();
    }

    /** a tap on a view bound by xUtils' @Event, which drops a second tap within 300 ms of the last */
    private static void tap(View view) {
        // 310 ms is just over the 300 ms window, so each tap counts even right after another.
        Await.settle(310);
        view.performClick();
    }

    /**
     * Returns the first fragment of the given type; a missing fragment fails the test instead of
     * giving null.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so any view on the screen is found.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** a text of the first row the list shows, "" while it shows none */
    private static String itemText(View tab, int list, int id) {
        RecyclerView rv = tab.findViewById(list);
        // RecyclerView creates its row views only in a layout pass, so a pass at a fixed 360x540
        // is forced before the first row is read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 360, 540);
        // A hidden or empty list gives "" instead of failing, so until can keep polling.
        return rv.getVisibility() == View.VISIBLE && rv.getChildCount() > 0 ? text(rv.getChildAt(0), id) : "";
    }

    private Intent nextStarted(Class<? extends Activity> screen) {
        Intent intent;
        // Pulls started intents in order and skips those for other screens; skipped intents are
        // consumed and lost, and null means none matched.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    private void drainStarted() {
        // Idles the main looper after each intent it pulls, so that starts caused by posted work
        // are drained too.
        while (shadowOf(app).getNextStartedActivity() != null) {
            shadowOf(getMainLooper()).idle();
        }
    }
}
