/*
 * Runs the account flows through the app's own activities against the CloudServer and
 * Servers.accounts(): register, log in, reset and change password, rename and log out.
 * Servers.accounts() exposes each verification code sent and each saved nickname. Screens are
 * built with Robolectric, kept in opened and closed newest first in tearDown. openNext follows the
 * intents a tap started, and later() and until() move the main looper and wait for toasts or
 * state. A shared counter gives every test its own phone number. A test that ends logged in is
 * logged out in tearDown only once MQTT is fully up.
 */
package com.lorlator.smarthome.auth;

import static com.lorlator.Await.settle;
import static com.lorlator.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlator.Session;
import com.lorlator.iot.downstream.IotDownStream;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.auth.controller.ChangePasswordActivity;
import com.lorlator.smarthome.auth.controller.ForgetPasswordActivity;
import com.lorlator.smarthome.auth.controller.ForgetPasswordInternationalizeActivity;
import com.lorlator.smarthome.auth.controller.LoginActivity;
import com.lorlator.smarthome.auth.controller.LoginInternationalizeActivity;
import com.lorlator.smarthome.auth.controller.RegisterActivity;
import com.lorlator.smarthome.auth.controller.RegisterInternationalizeActivity;
import com.lorlator.smarthome.auth.model.User;
import com.lorlator.smarthome.main.activity.MainActivity;
import com.lorlator.smarthome.main.fragment.FragmentMain;
import com.lorlator.smarthome.main.fragment.MineFragment;
import com.lorlator.smarthome.mine.activity.AccountActivity;
import com.lorlator.smarthome.mine.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.CloudServer;
import stubs.Servers;

/** The account jobs of issue 4, run through the app's own screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Static, so numbers keep counting across the class's tests: 13700000001, 13700000002 and on.
     */
    private static final AtomicInteger accounts = new AtomicInteger();
    /**
     * Every controller built by open, in opening order, for tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = Servers.cloud();
        // Granted so the screens' storage and location checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Waits for MQTT first. User.Clear then logs out, and the settle gives the logout time
        // before the screens are closed.
        if (User.IsLogin()) {
            mqttUp();
            User.Clear();
            settle(200);
        }
        // Newest first, so a screen closes before the one that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
    }

    // ---- register ----

    @Test
    public void registerUnderAnAreaThenLogInUnderThatArea() throws Exception {
        String phone = newPhone();
        LoginInternationalizeActivity login = open(LoginInternationalizeActivity.class, null);
        tap(login, R.id.register);
        RegisterInternationalizeActivity register = openNext(RegisterInternationalizeActivity.class);
        // Item 1 of the area list; choosing the same item on the login screen later gives location
        // code 852.
        chooseArea(register, 1);
        type(register, R.id.account, phone);
        tap(register, R.id.send_code);
        awaitToast("发送成功");
        TextView sendCode = register.findViewById(R.id.send_code);
        // The countdown starts once the code is sent: the button shows the 60-second text and
        // cannot be tapped.
        assertEquals("60S后重试", sendCode.getText().toString());
        assertFalse(sendCode.isClickable());

        // The code the server sent to this phone, read back through Servers.accounts().
        type(register, R.id.validate_code, Servers.accounts().lastCode(phone));
        type(register, R.id.password, "hk123456");
        tap(register, R.id.next);
        awaitToast("注册成功");
        // The register screen finishes, leaving the login screen opened at the start for the steps
        // below.
        assertTrue(register.isFinishing());

        // the account is under +852: not found under the default +86
        type(login, R.id.account, phone);
        type(login, R.id.password, "hk123456");
        tap(login, R.id.login);
        // Under the default area the account isn't found, so the same phone and password fail
        // until the area is chosen.
        awaitToast("登录失败。账号或密码错误");
        chooseArea(login, 1);
        tap(login, R.id.login);
        awaitToast("登录成功");
        assertEquals("852", User.GetUserMobileLocationCode());
    }

    @Test
    public void phoneOnlyScreensRegisterAndLogIn() throws Exception {
        String phone = newPhone();
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.register);
        RegisterActivity register = openNext(RegisterActivity.class);
        // Dropping the first digit leaves ten digits. The app refuses this before sending
        // anything, so the toast is read at once without awaiting.
        type(register, R.id.account, phone.substring(1));
        tap(register, R.id.send_code);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.account, phone);
        tap(register, R.id.send_code);
        awaitToast("发送成功");

        String code = Servers.accounts().lastCode(phone);
        // Picks a code that can't be the real one: 654321 if the sent code is 123456, otherwise
        // 123456.
        type(register, R.id.validate_code, code.equals("123456") ? "654321" : "123456");
        type(register, R.id.password, "secret123");
        tap(register, R.id.next);
        awaitToast("注册失败。验证码错误");
        // The right code on the same screen then registers.
        type(register, R.id.validate_code, code);
        tap(register, R.id.next);
        awaitToast("注册成功");
        assertTrue(register.isFinishing());

        type(login, R.id.account, phone);
        type(login, R.id.password, "secret123");
        tap(login, R.id.login);
        awaitToast("登录成功");
        assertTrue(login.isFinishing());
        // The phone saved by the app for the logged-in user.
        assertEquals(phone, User.GetUserPhone());
    }

    // ---- log in ----

    @Test
    public void logInFromHomeShowsTheDevicesAndThePhone() throws Exception {
        String phone = newAccount("secret123");
        // The name "ab" plus the phone without its first digit makes the device unique per
        // account; its display name is what home must show.
        cloud.addDevice(phone, "ab" + phone.substring(1), "8095e4dce38018b6", "卧室暖风机");
        MainActivity main = Session.refused(() -> open(MainActivity.class, null)); // its logged-out device list refused
        // MainActivity opened while logged out starts the login screen, which openNext picks up.
        LoginInternationalizeActivity login = openNext(LoginInternationalizeActivity.class);
        assertEquals("登录", ((TextView) login.findViewById(R.id.title)).getText().toString());
        type(login, R.id.account, phone);
        type(login, R.id.password, "secret123");
        tap(login, R.id.login);
        awaitToast("登录成功");
        assertTrue(login.isFinishing());
        // Scans every Robolectric log entry after login; String.valueOf keeps a null message from
        // throwing.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse("no password in the log: " + item.msg, String.valueOf(item.msg).contains("secret123"));
        }
        // Runs main-looper tasks posted by the login before the home screen is read.
        later(600);

        View home = fragment(main, FragmentMain.class).getView();
        until("device on home", () -> {
            // Each poll idles the main looper 50 ms so posted UI work, such as the device list
            // arriving, can run.
            later(50);
            return texts(home).contains("卧室暖风机");
        });
        // Home shows the logged-in phone.
        assertEquals(phone, ((TextView) home.findViewById(R.id.tv_tel)).getText().toString());
        // Leaves MQTT fully up before tearDown logs out.
        mqttUp();
    }

    @Test
    public void loginRefusesAWrongPasswordAndBadInput() throws Exception {
        String phone = newAccount("secret123");
        LoginInternationalizeActivity login = open(LoginInternationalizeActivity.class, null);
        type(login, R.id.account, phone);
        // Checked with isEnabled because tap would throw on a disabled view.
        assertFalse("empty password: login stays disabled", login.findViewById(R.id.login).isEnabled());
        // Five characters fail the 8 to 20 length rule; the app checks this locally, so the toast
        // is already there.
        type(login, R.id.password, "abc12");
        tap(login, R.id.login);
        assertEquals("密码须8-20位", ShadowToast.getTextOfLatestToast());
        // Eight digits meet the length rule but fail the no-digits-only rule.
        type(login, R.id.password, "12345678");
        tap(login, R.id.login);
        assertEquals("密码不能纯数字", ShadowToast.getTextOfLatestToast());

        // Passes both local rules, so only the server refuses it; the screen stays open and no
        // user is saved.
        type(login, R.id.password, "wrong1234");
        tap(login, R.id.login);
        awaitToast("登录失败。账号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(User.IsLogin());
    }

    // ---- forget password ----

    @Test
    public void forgetPasswordThenLogInWithTheNewOne() throws Exception {
        String phone = newAccount("secret123");
        LoginInternationalizeActivity login = open(LoginInternationalizeActivity.class, null);
        tap(login, R.id.forget_password);
        ForgetPasswordInternationalizeActivity forget = openNext(ForgetPasswordInternationalizeActivity.class);
        // Returns once the reset screen has finished, leaving the login screen from before to log
        // in with the new password.
        resetPassword(forget, phone, "fresh1234");

        type(login, R.id.account, phone);
        type(login, R.id.password, "fresh1234");
        tap(login, R.id.login);
        awaitToast("登录成功");
    }

    @Test
    public void phoneOnlyForgetPasswordThenLogIn() throws Exception {
        String phone = newAccount("secret123");
        // Opened directly, not from a login screen.
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, null);
        assertEquals("重置密码", ((TextView) forget.findViewById(R.id.title)).getText().toString());
        resetPassword(forget, phone, "fresh1234");

        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.account, phone);
        // After the reset the old password must be refused.
        type(login, R.id.password, "secret123");
        tap(login, R.id.login);
        awaitToast("登录失败。账号或密码错误");
        type(login, R.id.password, "fresh1234");
        tap(login, R.id.login);
        awaitToast("登录成功");
    }

    // ---- signed-in jobs ----

    @Test
    public void changePasswordRefusesAWrongOldOneThenChanges() throws Exception {
        String phone = newAccount("secret123");
        logIn(phone, "secret123");
        AccountActivity account = open(AccountActivity.class, null);
        tap(account, R.id.change_password);
        ChangePasswordActivity change = openNext(ChangePasswordActivity.class);
        // The account field is filled with the logged-in phone.
        assertEquals(phone, ((TextView) change.findViewById(R.id.account)).getText().toString());

        type(change, R.id.old_password, "secret123");
        // Both new fields match, so only the digits-only rule can fire.
        type(change, R.id.new_password, "12345678");
        type(change, R.id.verify_password, "12345678");
        tap(change, R.id.next);
        assertEquals("新密码不能纯数字", ShadowToast.getTextOfLatestToast());
        // Six characters fail the 8 to 20 length rule.
        type(change, R.id.new_password, "short1");
        type(change, R.id.verify_password, "short1");
        tap(change, R.id.next);
        assertEquals("新密码须8-20位", ShadowToast.getTextOfLatestToast());

        // A valid new password with a wrong old one passes the local checks, so the server refuses
        // it and the screen stays.
        type(change, R.id.old_password, "guess1234");
        type(change, R.id.new_password, "changed123");
        type(change, R.id.verify_password, "changed123");
        tap(change, R.id.next);
        awaitToast("修改失败。原密码错误");
        assertFalse(change.isFinishing());
        // Only the old password is retyped; the new fields still hold changed123.
        type(change, R.id.old_password, "secret123");
        tap(change, R.id.next);
        awaitToast("修改成功");
        assertTrue(change.isFinishing());

        // Logging in with the new password shows the change reached the server.
        logIn(phone, "changed123");
    }

    @Test
    public void accountScreenShowsTheUserAndSavesANewNickname() throws Exception {
        String phone = newAccount("secret123");
        logIn(phone, "secret123");
        AccountActivity account = open(AccountActivity.class, null);
        TextView nick = account.findViewById(R.id.tv_nick);
        // The nickname given by newAccount, shown after login.
        assertEquals("小明", nick.getText().toString());
        assertEquals(phone, ((TextView) account.findViewById(R.id.tv_tel)).getText().toString());
        assertEquals("86", ((TextView) account.findViewById(R.id.tv_area)).getText().toString());

        // Opens the nickname dialog; the test fills its et_content and confirms with tv_confirm.
        tap(account, R.id.layout_nick);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_content)).setText("阿明");
        dialog.findViewById(R.id.tv_confirm).performClick();
        awaitToast("保存成功");
        // The new name must appear on the screen, on the server and in the app's saved user.
        assertEquals("阿明", nick.getText().toString());
        assertEquals("阿明", Servers.accounts().nickName(phone));
        assertEquals("阿明", User.GetUserNickname());
    }

    @Test
    public void logOutFromSettingsClearsTheUser() throws Exception {
        String phone = newAccount("secret123");
        logIn(phone, "secret123");
        MainActivity main = open(MainActivity.class, null);
        // Switches home to the mine tab so its fragment is shown with the user's phone.
        tap(main, R.id.mine_tab);
        View mine = fragment(main, MineFragment.class).getView();
        assertEquals(phone, ((TextView) mine.findViewById(R.id.tv_tel)).getText().toString());
        mine.findViewById(R.id.layout_setting).performClick();
        SettingActivity setting = openNext(SettingActivity.class);
        // Logout requests counted before the tap, to see the one the tap adds.
        int logouts = cloud.requestCount("/v1/user/logout");

        settle(400); // xUtils drops a second tap within 300 ms
        tap(setting, R.id.layout_logout);
        // The screen finishes and the user is cleared as soon as the tap returns; the MQTT close
        // and the cloud logout come later, hence the waits.
        assertTrue(setting.isFinishing());
        assertFalse(User.IsLogin());
        assertEquals("", User.GetUserAccount());
        until("MQTT closed", () -> !IotDownStream.IsConnected());
        until("logout on the cloud", () -> cloud.requestCount("/v1/user/logout") > logouts);
        // The mine fragment, still alive behind settings, shows the logged-out prompt and hides
        // its tip.
        assertEquals("请登录账号", ((TextView) mine.findViewById(R.id.tv_tel)).getText().toString());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.tv_tip).getVisibility());
    }

    @Test
    public void anExpiredSessionBringsBackTheLoginScreen() throws Exception {
        String phone = newAccount("secret123");
        logIn(phone, "secret123");
        MainActivity main = open(MainActivity.class, null);
        // Lets work posted by opening home run before the token is expired.
        later(300);
        cloud.expireToken(phone);

        later(61_000); // the SDK's SSO check runs every minute and gets 1001
        // Each poll idles 100 ms and then drains the started-activity queue looking for the login
        // screen.
        until("login screen", () -> {
            later(100);
            return started(LoginInternationalizeActivity.class);
        });
        assertFalse(User.IsLogin());
        assertEquals("", User.GetUserAccount());
        // Home stays open; the login screen is started on top of it.
        assertFalse(main.isFinishing());
    }

    // ---- helpers ----

    private static String newPhone() {
        // Eleven digits: "1370000" plus the counter in four digits.
        return "1370000" + String.format("%04d", accounts.incrementAndGet());
    }

    private String newAccount(String password) {
        String phone = newPhone();
        cloud.addAccount(phone, password, "小明");
        return phone;
    }

    /**
     * Logs in through the login screen and waits until it has finished and a user is saved, then
     * for posted work and a fully set-up MQTT connection.
     */
    private void logIn(String phone, String password) {
        LoginInternationalizeActivity login = open(LoginInternationalizeActivity.class, null);
        type(login, R.id.account, phone);
        type(login, R.id.password, password);
        tap(login, R.id.login);
        until("logged in", () -> login.isFinishing() && User.IsLogin());
        later(600);
        mqttUp();
    }

    /** the login's MQTT connection and its subscriptions are done (closing it midway blocks for 30 s) */
    private static void mqttUp() {
        until("MQTT connected", IotDownStream::IsConnected);
        settle(500);
    }

    /**
     * Both forget screens use the same ids, so it serves both. It returns only after the reset
     * succeeds and the screen finishes.
     */
    private void resetPassword(Activity forget, String phone, String password) throws Exception {
        type(forget, R.id.account, phone);
        tap(forget, R.id.send_code);
        awaitToast("发送成功");
        type(forget, R.id.validate_code, Servers.accounts().lastCode(phone));
        type(forget, R.id.password, password);
        tap(forget, R.id.next);
        awaitToast("重置成功");
        assertTrue(forget.isFinishing());
    }

    /**
     * Taps the area button, then clicks the item at that index in the latest alert dialog.
     */
    private static void chooseArea(Activity activity, int item) {
        tap(activity, R.id.area_number);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; the window is not made visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private <T extends Activity> T openNext(Class<T> type) {
        Intent next;
        // Each pop is asserted non-null, so a screen that was never started fails with its name
        // instead of a null pointer. Other intents popped on the way are dropped.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(type.getSimpleName() + " started", next);
        } while (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()));
        return open(type, next);
    }

    private static boolean started(Class<? extends Activity> type) {
        // Pops intents until one targets the class or the queue is empty; popped intents are gone
        // for later calls.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        // Searches only the fragments the activity's support manager holds directly; a missing one
        // fails the test.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // checkedPerformClick throws if the view is not shown or not enabled, so tapping a hidden
        // or disabled control fails the test.
        shadowOf(view).checkedPerformClick();
    }

    private static void awaitToast(String text) {
        // Polls until the latest toast's text equals the given text.
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void later(long millis) {
        // Idles the main looper for that long, running tasks that come due and moving its clock
        // forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A fixed 360 by 640 measure and layout makes lists lay out their rows, so their texts can
        // be collected.
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 360, 640);
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Depth-first, in child order; empty texts are included.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
