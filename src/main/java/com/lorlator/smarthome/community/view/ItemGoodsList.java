/*
 * A product row for a RecyclerView adapter. render binds the row's name, price, picture and tags
 * from a SmartMap and keeps that map, and a tap on the row opens GoodsDetailActivity for the map's
 * "code". The static helpers split a tag string on full-width commas and are also used by the
 * detail screen.
 */
package com.lorlator.smarthome.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.rv_adapter.RecycleViewItem;
import com.lorlator.smarthome.base.weight.BaseLinearLayout;
import com.lorlator.smarthome.community.activity.GoodsDetailActivity;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

import java.util.Arrays;
import java.util.List;

public class ItemGoodsList extends BaseLinearLayout implements RecycleViewItem, View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    private SmartMap data;

    public ItemGoodsList(Context context) {
        super(context);
    }

    public ItemGoodsList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The whole row is clickable, and onClick relies on render having stored data first.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String id = data.str("code");
        GoodsDetailActivity.start(data.str("code"));
    }

    @Override
    public void render(BaseViewHolder helper, SmartMap data) {
        L.e("调用了render，item=\n", data);
        // Kept so that a later tap can read the product code.
        this.data = data;
        helper
                .setText(R.id.tv_title, this.data.str("name"))
                .setText(R.id.tv_price, this.data.str("price"));
        Glide.with(getContext()).load(this.data.str("image")).into((ImageView) helper.getView(R.id.iv_good));
        CellTag cellTag = findViewById(R.id.cell_tag);
        cellTag.render(ItemGoodsList.getTags(this.data.str("tag")));
    }

    /**
     * 用于获取购买商品间隔的标签名称
     * str:标签字符串
     * index:获取下标对应的标签
     */
    public static String getTag(String str, int index) {
        // Splits on the full-width comma "，". For example, "a，b" with index 1 gives "b", and with
        // index 2 gives null.
        String[] tags = str.split("，");
        if (tags.length > index) {
            return tags[index];
        } else {
            return null;
        }
    }

    /**
     * 用于获取购买商品间隔的所有标签名称
     * str:标签字符串
     * return:标签列表
     */
    public static List<String> getTags(String str) {
        String[] tags = str.split("，");
        // Arrays.asList returns a fixed-size list backed by the array, so callers can't add or
        // remove tags.
        return Arrays.asList(tags);
    }
}
