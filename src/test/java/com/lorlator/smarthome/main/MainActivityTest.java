/*
 * Robolectric tests of MainActivity: its three tabs, the double-back exit, and the update prompt
 * that the cloud test server's published version decides at launch. Each update test publishes a
 * version and calls checkUpdate before building the activity, so the answer is already in place
 * when the activity starts. tearDown republishes version 22 and checks again, so the next test
 * sees the same answer that sameVersionShowsNoPrompt expects. setUp grants storage and
 * coarse-location permissions before any activity is built.
 */
package com.lorlator.smarthome.main;

import static com.lorlator.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.common.config.DisplayConfig;
import com.lorlator.smarthome.main.activity.MainActivity;
import com.lorlator.smarthome.main.view.MainTabBtn;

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
public class MainActivityTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        // Restores the version that the other tests treat as the app's own: code 22, no
        // third-argument value and empty notes. The check that follows makes the app hold that
        // answer before the next test.
        Servers.cloud().publishVersion(22, "v2.1.2", 0, "");
        checkUpdate();
    }

    /**
     * Notes the update endpoint's request count, then triggers the check and waits until the count
     * rises past that mark, so earlier calls never satisfy the wait. The request is counted before
     * its answer is handled, so the 200 ms settle gives the response time to land.
     */
    private static void checkUpdate() throws Exception {
        int before = Servers.cloud().requestCount("/v1/versions/update");
        DisplayConfig.CheckUpdate();
        until("update answer", () -> {
            try {
                return Servers.cloud().requestCount("/v1/versions/update") > before;
            } catch (Exception e) {
                // The lambda cannot throw the checked exception from requestCount, so it is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        com.lorlator.Await.settle(200);
    }

    private static String tabText(MainActivity activity, int tabId) {
        // Each tab button holds its label in a child TextView with the id tv.
        return ((TextView) activity.findViewById(tabId).findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void tabsSwitchPagesAndBackTwiceExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.home), tabText(activity, R.id.home_tab));
        assertEquals(activity.getString(R.string.social_contact), tabText(activity, R.id.mall_tab));
        assertEquals(activity.getString(R.string.mine), tabText(activity, R.id.mine_tab));

        MainTabBtn mall = activity.findViewById(R.id.mall_tab);
        mall.performClick();
        // The mall tab is the second page of the ViewPager, index 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp)).getCurrentItem());
        assertTrue(mall.isSelected());
        assertFalse(activity.findViewById(R.id.home_tab).isSelected());

        // The first back press only shows the toast and keeps the activity; the second press
        // finishes it.
        activity.onBackPressed();
        assertTrue(ShadowToast.showedToast("再按一次退出智能生活"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedUpdateBlocksTheAppAndOpensTheDownload() throws Exception {
        // This differs from optionalUpdateShowsTheUpdateDialog only in the third argument (23
        // here, 0 there), and that argument is what turns the prompt into the blocking one.
        Servers.cloud().publishVersion(23, "v2.1.3", 23, "修复问题");
        checkUpdate();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("当前版本太旧不可再使用，将打开最新版本的下载地址", ((TextView) prompt.findViewById(R.id.tv_title)).getText());
        // The prompt cannot be cancelled, so the only way past it is the button tapped next.
        assertFalse(shadowOf(prompt).isCancelable());
        prompt.findViewById(R.id.tv_second).performClick();

        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may have been started before the download; this loop skips them until
        // it reaches the view intent.
        while (!Intent.ACTION_VIEW.equals(browser.getAction())) {
            browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("https://www.vendor.example/download/v2.1.3.apk", browser.getDataString());
        // Opening the download also finishes the app.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpdateShowsTheUpdateDialog() throws Exception {
        Servers.cloud().publishVersion(23, "v2.1.3", 0, "新功能");
        checkUpdate();
        Robolectric.buildActivity(MainActivity.class).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新功能", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void sameVersionShowsNoPrompt() throws Exception {
        // Nothing is published here, so the server answers with the version already published,
        // which the test expects to match the app's own.
        checkUpdate();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
