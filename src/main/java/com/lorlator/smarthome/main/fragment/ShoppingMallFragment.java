/*
 * Shows a paged two-column goods grid under a banner, using OneListFragment for paging and
 * pull-to-refresh. load(page) asks CommunityApi for goods sorted by time, newest first.
 * getGoodsListCallBack then passes the parsed "data" list to finish(), or an empty list on any
 * failure. The banner list is requested in onActivityCreated, its URLs go to cellBanner, and
 * banner playback runs between onStart and onStop.
 */
package com.lorlator.smarthome.main.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.MyGridLayoutManager;
import com.lorlator.smarthome.base.OneListFragment;
import com.lorlator.smarthome.base.rv_adapter.EventAdapter;
import com.lorlator.smarthome.community.api.CommunityApi;
import com.lorlator.smarthome.community.view.CellBanner;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.Toast;
import com.lorlator.smarthome.utils.lorlator_http.GsonHelper;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ShoppingMallFragment extends OneListFragment<EventAdapter> {

    @Override
    protected EventAdapter setNormalAdapter() {
        return EventAdapter.Create(R.layout.item_good_list);
    }

    @Override
    protected RecyclerView setRecyclerView() {
        return helper.getView(R.id.rv_list);
    }

    @Override
    protected SwipeRefreshLayout setSwipeRefreshLayout() {
        return helper.getView(R.id.srl_refresh);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new MyGridLayoutManager(getActivity(), 2);
    }

    private CellBanner cellBanner;
    private SmartMap detail;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // onStart follows onActivityCreated in the fragment lifecycle, so cellBanner is set before
        // startPlay uses it.
        cellBanner = helper.getView(R.id.cell_banner);
        CommunityApi.getBannerList(getBannerList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopping_mall;
    }

    @Override
    protected void load(int page) {
        // Passes the page number from the base class, with the sort field "time" and the order
        // "desc".
        CommunityApi.getGoodsList(page, "time", "desc", getGoodsListCallBack);
    }

    private final LorlaTorCallback getGoodsListCallBack = new LorlaTorCallback() {
        @Override
        public void onSuccess(int code, String message, String data, Map<String, Object> datas) {
            if (!isSuccessful(code)) {
                // A non-success code goes through onFailure with a null throwable, so both error
                // paths end in an empty finish().
                onFailure(null, message, datas);
                return;
            }
            SmartMap map = GsonHelper.toMap(data);
            // The goods come from the "data" array of the parsed response body.
            finish(map.mapList("data"));
        }

        @Override
        public void onFailure(Throwable e, String message, Map<String, Object> datas) {
            finish(Collections.emptyList());
        }
    };

    private final LorlaTorCallback getBannerList = new LorlaTorCallback() {
        @Override
        public void onSuccess(int code, String message, String data, Map<String, Object> datas) {
            if (!isSuccessful(code)) {
                onFailure(null, message, datas);
                return;
            }
            SmartMap map = GsonHelper.toMap(data);
            List<SmartMap> bannerList = map.mapList("banner");
            List<String> bannerUrlList = new ArrayList<>();
            for (SmartMap item : bannerList) {
                // Collects each banner's "url" in response order. For example, two banner entries
                // give a two-element list.
                bannerUrlList.add(item.str("url"));
                L.d(bannerUrlList);
            }
            cellBanner.SetData(bannerUrlList);
        }

        @Override
        public void onFailure(Throwable e, String message, Map<String, Object> datas) {
            // Banner failures show the server's message as a toast and leave the banner without
            // new data.
            Toast.msg(message);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Playback starts and stops with the fragment's visibility, paired across onStart and
        // onStop.
        cellBanner.startPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        cellBanner.stopPlay();
    }

}
