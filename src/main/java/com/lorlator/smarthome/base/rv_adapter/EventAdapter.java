/*
 * RecyclerView adapter over SmartMap rows that hands drawing to each row's own view: convert casts
 * the holder's item view to RecycleViewItem and calls render with the holder and the row.
 */
package com.lorlator.smarthome.base.rv_adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

import java.util.List;

public class EventAdapter extends BaseQuickAdapter<SmartMap, BaseViewHolder> {
    public EventAdapter(int layoutResId, @Nullable List<SmartMap> data) {
        super(layoutResId, data);
    }

    public EventAdapter(@Nullable List<SmartMap> data) {
        super(data);
    }

    public EventAdapter(int layoutResId) {
        super(layoutResId);
    }

    public static EventAdapter Create(int layoutItem) {
        return new EventAdapter(layoutItem);
    }

    /**
     * The item layout must inflate to a root view that implements RecycleViewItem, or this cast
     * throws ClassCastException.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void convert(BaseViewHolder helper, SmartMap item) {
        ((RecycleViewItem) helper.itemView).render(helper, item);
    }

}
