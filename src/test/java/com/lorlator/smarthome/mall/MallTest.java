/*
 * Robolectric tests of the mall tab's paged goods grid, its banner and refresh, a list whose pages
 * arrive synchronously, a good's detail with video playback handed to and from full screen, the
 * buy buttons, and sharing the app from the Mine tab. Data comes from the mall, cloud and video
 * test servers. Tests wait with Await.until on request counts and view state, and move playback
 * time forward by idling the main looper. Small helpers read text, tag rows and banner page counts
 * off views.
 */
package com.lorlator.smarthome.mall;

import static com.lorlator.Await.settle;
import static com.lorlator.Await.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.community.activity.GoodsDetailActivity;
import com.lorlator.smarthome.main.activity.MainActivity;
import com.lorlator.smarthome.main.fragment.MineFragment;
import com.lorlator.smarthome.main.fragment.ShoppingMallFragment;
import com.lorlator.smarthome.mine.activity.WebViewActivity;
import com.lorlator.smarthome.utils.lorlator_http.GsonHelper;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.video.VideoFullScreenActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.CloudServer;
import stubs.MallRoutes;
import stubs.Servers;

/** Issue 7: the 社区 tab, a good's detail with its video, buying, sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    /**
     * Returns the first attached fragment of the given type. It fails the test with an
     * AssertionError if the tab has not added one yet.
     */
    private static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads every child of the tag row as a TextView, in layout order, because callers compare the
     * result with an ordered list.
     */
    private static List<String> tags(View root) {
        ViewGroup tags = root.findViewById(R.id.ll_cell_tag);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            texts.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Takes the Banner's first child as its ViewPager and reports the page count from that pager's
     * adapter.
     */
    private static int bannerPages(View root) {
        Banner banner = root.findViewById(R.id.bn_banner);
        return ((ViewPager) banner.getChildAt(0)).getAdapter().getCount();
    }

    /**
     * Advances the main looper's clock and runs the tasks that fall due, so a 3000 ms call moves
     * the playback text from 00:00 to 00:03.
     */
    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void mallTabListsGoodsPagesOnAndRefreshes() throws Exception {
        MallRoutes mall = Servers.mall();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.mall_tab).performClick();
        ShoppingMallFragment tab = fragment(activity, ShoppingMallFragment.class);
        RecyclerView grid = tab.getView().findViewById(R.id.rv_list);
        // The first page holds 50 goods. A child count above zero shows the grid has also been
        // laid out.
        until("first page", () -> grid.getAdapter().getItemCount() == 50 && grid.getChildCount() > 0);

        until("banner images", () -> bannerPages(tab.getView()) == 3
                && mall.imageRequests("banner1.png") > 0 && mall.imageRequests("banner2.png") > 0);
        Map<String, Object> good = mall.good("G001");
        View card = grid.getLayoutManager().findViewByPosition(0);
        assertEquals(good.get("name"), text(card, R.id.tv_title));
        // The card shows the price with two decimals and no currency sign.
        assertEquals("100.00", text(card, R.id.tv_price));
        assertEquals(List.of("包邮", "一年质保", "新品"), tags(card));

        // Showing the last item of page 1, position 49, makes the grid ask for the next page,
        // after which it holds every good on the server.
        grid.scrollToPosition(49);
        until("next page", () -> grid.getAdapter().getItemCount() == mall.goodsCount());

        // pulled at the top, as a user can: at the bottom the reloaded page's last card asks for page 2 at once
        grid.scrollToPosition(0);
        until("top", () -> grid.getLayoutManager().findViewByPosition(0) != null);
        CloudServer cloud = Servers.cloud();
        // The request count is taken before the refresh, so the wait passes only on a new list
        // request. A count of 50 then shows that the refresh replaced the list with page 1 and did
        // not append to it.
        int lists = cloud.requestCount("/v1/good/goodList");
        tab.onRefresh();
        until("reloaded", () -> cloud.requestCount("/v1/good/goodList") > lists
                && grid.getAdapter().getItemCount() == 50);

        grid.scrollToPosition(0);
        until("first card", () -> grid.getLayoutManager().findViewByPosition(0) != null);
        // Tapping the first card opens the detail. The loop skips any other activity started
        // first, and the intent carries the good's code.
        grid.getLayoutManager().findViewByPosition(0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!GoodsDetailActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("G001", detail.getStringExtra("code"));
    }

    /** a mall list whose load hands its page (of 10) over at once, as from a cache */
    public static class CachedMallFragment extends ShoppingMallFragment {
        /**
         * Static, so the test fills it before the fragment exists, and load reads it from there.
         */
        static final List<SmartMap> goods = new ArrayList<>();

        @Override
        protected void load(int page) {
            // Page 1 copies items 0 to 9 and page 2 copies items 10 to 19. Both bounds are clamped
            // to the size, so with 30 goods page 4 becomes subList(30, 30), an empty page. The
            // copy keeps the list handed to finish apart from the static one.
            finish(new ArrayList<>(goods.subList(Math.min(goods.size(), page * 10 - 10), Math.min(goods.size(), page * 10))));
        }
    }

    @Test
    public void listWhosePagesComeAtOncePagesOn() throws Exception {
        for (int i = 1; i <= 30; i++) {
            // The JSON round trip turns the mall server's plain map into the SmartMap type that
            // finish takes.
            CachedMallFragment.goods.add(GsonHelper.toMap(GsonHelper.toJson(Servers.mall().good(String.format("G%03d", i)))));
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CachedMallFragment list = new CachedMallFragment();
        // commitNow creates the fragment's view at once, so getRvList can be read on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView grid = list.getRvList();
        // Each poll scrolls to the last item to ask for another page. The wait ends at 30, three
        // pages of 10, which shows paging goes on even when finish runs inside load itself.
        until("three pages", () -> {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return grid.getAdapter().getItemCount() == 30;
        });
    }

    @Test
    public void goodDetailPlaysItsVideoAndFullScreenHandsThePositionBack() throws Exception {
        // The video server's count before this test, so only this detail's requests are measured.
        int h5Calls = Servers.taobaoVideo().requestCount();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("code", "G001");
        ActivityController<GoodsDetailActivity> controller = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup();
        GoodsDetailActivity detail = controller.get();
        View screen = detail.findViewById(android.R.id.content);
        Object name = Servers.mall().good("G001").get("name");
        until("detail", () -> text(screen, R.id.tv_name).equals(name));
        assertEquals("¥100.00", text(screen, R.id.tv_price));
        assertEquals("小程序专享", text(screen, R.id.tv_tag_applet));
        assertEquals("天猫旗舰店", text(screen, R.id.tv_tag_taobao));
        assertEquals(List.of("包邮", "一年质保", "新品"), tags(screen));
        // This good has two banner images and two detail images.
        assertEquals(2, bannerPages(screen));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.images_container)).getChildCount());

        // the sprider is refused for want of a token, takes the one in Set-Cookie and asks again
        until("video plays", () -> text(screen, R.id.tv_duration).equals("00:30"));
        // Two requests: the refused one and the retry that carries the token.
        assertEquals(2, Servers.taobaoVideo().requestCount() - h5Calls);
        play(3000);
        assertEquals("00:03", text(screen, R.id.tv_play_start));

        detail.findViewById(R.id.full_screen).performClick();
        // The full-screen player is started for a result, with the video's address as its url
        // extra.
        Intent full = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertTrue(full.getStringExtra("url").endsWith("/play/287461245032.mp4"));
        // Pauses the detail as the system would when the full-screen activity covers it.
        controller.pause();
        ActivityController<VideoFullScreenActivity> fullScreen = Robolectric.buildActivity(VideoFullScreenActivity.class, full).setup();
        play(2000);
        // 00:05 after 2 more seconds shows that the full-screen player began at the 3 s position
        // it was handed.
        assertEquals("00:05 / 00:30", text(fullScreen.get().findViewById(android.R.id.content), R.id.tv_time));
        fullScreen.get().findViewById(R.id.tv_close).performClick();
        assertTrue(fullScreen.get().isFinishing());

        // The full-screen result is delivered to the detail by hand, before the detail resumes.
        shadowOf(detail).receiveResult(full, shadowOf(fullScreen.get()).getResultCode(), shadowOf(fullScreen.get()).getResultIntent());
        controller.resume();
        play(200);
        // The detail picks up at 00:05, the position returned from full screen, and then plays on
        // to 00:07.
        assertEquals("00:05", text(screen, R.id.tv_play_start));
        play(2000);
        assertEquals("00:07", text(screen, R.id.tv_play_start));
        // Runs the detail through the rest of its lifecycle.
        controller.pause().stop().destroy();
    }

    @Test
    public void buyOnTaobaoOpensTheGoodsPageAndAppletIsToCome() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("code", "G002");
        ActivityController<GoodsDetailActivity> controller = Robolectric.buildActivity(GoodsDetailActivity.class, intent);
        GoodsDetailActivity detail = controller.get();
        synchronized (Servers.cloud()) { // the stand-in answers no call while it is held: a tap before the detail has come
            controller.setup();
            detail.findViewById(R.id.tv_buy_taobao).performClick();
            // A tap before the detail has loaded starts nothing.
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
        until("detail", () -> text(detail.findViewById(android.R.id.content), R.id.tv_name).length() > 0);
        // This good has no video, so the video cell is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.video_cell).getVisibility());

        detail.findViewById(R.id.tv_buy_taobao).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page address is built from the good's item id, and the page is titled with a fixed
        // string.
        assertEquals("https://item.taobao.com/item.htm?id=6000000002", page.getStringExtra("url"));
        assertEquals("商品详情", page.getStringExtra("title"));

        detail.findViewById(R.id.tv_buy_applet).performClick();
        // The applet button only shows a toast.
        assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAppReportsTheResultBackToMine() {
        // Granted before the activity is built, because the share path needs storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.mine_tab).performClick();
        View shareApp = fragment(activity, MineFragment.class).getView().findViewById(R.id.layout_share_app);

        shareApp.performClick();
        // The share panel offers these five platforms in this order.
        assertArrayEquals(new SHARE_MEDIA[]{SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN_CIRCLE}, ShareAction.getLastOpened().getDisplayList());
        // Finishing with no throwable counts as a success, and the toast names the platform.
        ShareAction.finishLast(SHARE_MEDIA.WEIXIN, null);
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());

        settle(350); // xUtils drops a second click within 300 ms
        shareApp.performClick();
        // A throwable turns the result into a failure toast for that platform.
        ShareAction.finishLast(SHARE_MEDIA.QQ, new IllegalStateException("未安装QQ"));
        assertEquals("QQ分享失败", ShadowToast.getTextOfLatestToast());

        settle(350);
        shareApp.performClick();
        // Cancelling gives the third toast form, again named by platform.
        ShareAction.cancelLast(SHARE_MEDIA.SINA);
        assertEquals("新浪微博分享取消", ShadowToast.getTextOfLatestToast());
    }
}
