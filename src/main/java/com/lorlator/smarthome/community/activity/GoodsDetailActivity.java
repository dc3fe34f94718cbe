/*
 * Shows one product's detail page for a product code passed in the "code" extra. initView wires
 * the buy, back and status-bar views and finds the banner. initDataAfterView then reads the code
 * and requests the detail. The callback splits the returned media into a video, detail images and
 * banner images, then fills the text fields and tags. The stored data map is set only once a
 * response has been rendered, and both the url_taobao buy button and the tag row read it. Banner
 * auto-play follows the activity's onStart and onStop.
 */
package com.lorlator.smarthome.community.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseJumpActivity;
import com.lorlator.smarthome.community.api.CommunityApi;
import com.lorlator.smarthome.community.view.CellBanner;
import com.lorlator.smarthome.community.view.CellDetailImages;
import com.lorlator.smarthome.community.view.CellDetailVideo;
import com.lorlator.smarthome.community.view.CellTag;
import com.lorlator.smarthome.community.view.ItemGoodsList;
import com.lorlator.smarthome.mine.activity.WebViewActivity;
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.Toast;
import com.lorlator.smarthome.utils.lorlator_http.GsonHelper;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsDetailActivity extends BaseJumpActivity {
    CellBanner cellBanner;

    @Override
    protected int getLayoutId() {
        return R.layout.a_goods_detail;
    }

    private String code;
    private SmartMap data;

    /**
     * Uses A.getTopActivity() as the launching context and falls back to A.getApp() when that is
     * null. FLAG_ACTIVITY_NEW_TASK is added so the launch also works from a non-activity context
     * such as the application.
     */
    public static void start(String code) {
        Context context = A.getTopActivity();
        if (context == null) {
            context = A.getApp();
        }
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("code", code);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private final LorlaTorCallback getGoodsDetailCallBack = new LorlaTorCallback() {
        @Override
        public void onSuccess(int code, String msg, String data, Map<String, Object> signs) {
            L.d(data);
            SmartMap smartMap = GsonHelper.toMap(data);
            List<SmartMap> showList = smartMap.mapList("image");
            List<String> imgList = new ArrayList<>();
            String videoUrl = "";
            // Each "image" entry whose URL isMp4Url accepts becomes the video, so with several the
            // last one wins; the rest keep their order as detail images. Example: a.jpg, b.mp4,
            // c.png gives images [a.jpg, c.png] and video b.mp4; with no mp4 the video cell gets
            // "".
            for (SmartMap diyMap : showList) {
                if (!isMp4Url(diyMap.str("url"))) {
                    imgList.add(diyMap.str("url"));
                } else {
                    videoUrl = diyMap.str("url");
                }
            }
            List<SmartMap> bannerList = smartMap.mapList("thumb");
            List<String> bannerImgs = new ArrayList<>();
            for (SmartMap diyItem : bannerList) {
                bannerImgs.add(diyItem.str("url"));
            }
            CellDetailVideo cellDetailVideo = findViewById(R.id.video_cell);
            cellDetailVideo.render(videoUrl);
            CellDetailImages cellDetailImages = findViewById(R.id.detail_images_cell);
            cellDetailImages.render(imgList);
            cellBanner.SetData(bannerImgs);
            // render must run before the tag line below, because render is what sets this.data,
            // which that line reads.
            render(smartMap);
            //详情标签
            CellTag detailTags = findViewById(R.id.cell_tag);
            detailTags.render(ItemGoodsList.getTags(GoodsDetailActivity.this.data.str("tag")));
        }

        @Override
        public void onFailure(Throwable error, String msg, Map<String, Object> signs) {
            Toast.msg(msg);
        }
    };

    @Override
    protected void initView() {
        super.initView();
        L.d("initView");
        helper
                .setHeight(R.id.status_bar, DisplayUtil.getStatusBarHeight(this))
                .setOnClickListener(R.id.tv_buy_taobao, goToTaobao)
                .setOnClickListener(R.id.tv_buy_applet, goToApplet)
                .setOnClickListener(R.id.iv_back, back);
        cellBanner = findViewById(R.id.cell_banner);
    }

    @Override
    protected void initDataAfterView() {
        super.initDataAfterView();
        L.d("initDataAfterView");
        code = getIntent().getStringExtra("code");
        // The response is handled in getGoodsDetailCallBack, which fills the video, images,
        // banner, texts and tags.
        CommunityApi.getGoodsDetail(code, getGoodsDetailCallBack);
    }

    private void render(SmartMap data) {
        this.data = data;
        helper
                .setText(R.id.tv_price, data.str("price_taobao"))
                .setText(R.id.tv_tag_applet, data.str("tag_applet"))
                .setText(R.id.tv_tag_taobao, data.str("tag_taobao"))
                .setText(R.id.tv_name, data.str("name"));
    }

    private View.OnClickListener back = view -> {
        finish();
    };

    private View.OnClickListener goToTaobao = view -> {
        // data stays null until the detail response has been rendered, so taps before that do
        // nothing.
        if (data == null) return;
        WebViewActivity.start(this, data.str("url_taobao"), "商品详情");
    };

    private View.OnClickListener goToApplet = view -> {
        Toast.msg("敬请期待！");
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Banner auto-play runs only while the activity is started and is stopped again in onStop.
        cellBanner.startPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cellBanner.stopPlay();
    }

    /**
     * 判断是否为mp4视频地址
     */
    private boolean isMp4Url(String url) {
        // The content type is guessed from the URL's file-name extension, so ".../clip.mp4" maps
        // to "video/mp4" while ".../a.jpg" does not.
        return O.EQ(URLConnection.getFileNameMap().getContentTypeFor(url), "video/mp4");
    }
}
