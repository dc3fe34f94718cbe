/*
 * Contract for row views that draw themselves from one SmartMap record through EventAdapter.
 */
package com.lorlator.smarthome.base.rv_adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

public interface RecycleViewItem {

    void render(BaseViewHolder helper, SmartMap remote_item);

}
