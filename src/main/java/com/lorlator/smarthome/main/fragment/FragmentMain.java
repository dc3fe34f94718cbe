/*
 * Shows the signed-in user's devices as a two-column grid, using the OneListFragment list,
 * pull-to-refresh and empty-header machinery. Device data comes from DeviceListMergerHelper: the
 * fragment adds its change listener in onViewCreated, removes it in onDestroyView, and asks for a
 * reload. Each change notification passes GetAllDevices() to finish(). load() and onResume() also
 * call finish(), and pass an empty list when their login check fails, so the grid is cleared
 * instead of keeping old devices.
 */
package com.lorlator.smarthome.main.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.auth.model.User;
import com.lorlator.smarthome.base.MyGridLayoutManager;
import com.lorlator.smarthome.base.OneListFragment;
import com.lorlator.smarthome.base.rv_adapter.EventAdapter;
import com.lorlator.smarthome.helper.ViewOperator;
import com.lorlator.smarthome.main.activity.HelpActivity;
import com.lorlator.smarthome.utils.DeviceListMergerHelper;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.GridItemDecoration;

import java.util.Collections;

public class FragmentMain extends OneListFragment<EventAdapter> {

    private ViewOperator emptyHelper;

    /**
     * The help button only opens HelpActivity; it needs no login.
     */
    private final View.OnClickListener clickHelp = view -> HelpActivity.Start();

    @Override
    protected void initViews() {
        // helper comes from the base class and finds views in the inflated f_main layout.
        helper.setOnClickListener(R.id.btn_help, clickHelp);
    }

    @Override
    protected EventAdapter setNormalAdapter() {
        return EventAdapter.Create(R.layout.item_main_devices);
    }

    @Override
    protected RecyclerView setRecyclerView() {
        return helper.getView(R.id.rv_list);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two spans, so devices sit in pairs per row.
        return new MyGridLayoutManager(getActivity(), 2);
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        // Both spacing arguments are 5dp, converted to pixels for the current screen.
        return new GridItemDecoration(DisplayUtil.dip2px(getActivity(), 5), DisplayUtil.dip2px(getActivity(), 5));
    }

    @Override
    protected SwipeRefreshLayout setSwipeRefreshLayout() {
        return helper.getView(R.id.srl_refresh);
    }

    @Override
    protected int[] setColorSchemeResources() {
        return new int[]{
                R.color.main1_1479ff,
                R.color.main2_3a8fff,
                R.color.main3_7fb6ff,
                R.color.main4_c9e0ff
        };
    }

    @Override
    protected void load(int page) {
        // page is ignored. When User.NeedLogin() is false the list is emptied and no reload
        // starts. Otherwise the reload's change notification calls finish later, through
        // devicesListChangeListener.
        if (!User.NeedLogin()) {
            finish(Collections.emptyList());
            return;
        }
        DeviceListMergerHelper.ReloadAllDevices();
    }

    @Override
    protected ViewOperator setEmptyHeader() {
        // The header is built once and cached, so later calls get back the same view.
        if (null != emptyHelper) {
            return emptyHelper;
        }
        return emptyHelper = ViewOperator.Create(R.layout.include_no_device);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registering before the reload means a change raised by that reload reaches this
        // fragment.
        DeviceListMergerHelper.AddDevicesListChangeListener(devicesListChangeListener);
        DeviceListMergerHelper.ReloadAllDevices();
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registration in onViewCreated, so no callback reaches a fragment whose view
        // is gone.
        DeviceListMergerHelper.RemoveDevicesListChangeListener(devicesListChangeListener);
        super.onDestroyView();
    }

    private final DeviceListMergerHelper.DevicesListChangeListener devicesListChangeListener = new DeviceListMergerHelper.DevicesListChangeListener() {
        @Override
        public void onChange() {
            // Replaces the list with the merged devices. The requestLayout that follows makes the
            // view measure again for the new item count.
            finish(DeviceListMergerHelper.GetAllDevices());
            FragmentMain.this.getView().requestLayout();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the cached devices without a reload. This is the only path here that checks
        // User.IsLogin() rather than User.NeedLogin().
        finish(User.IsLogin() ? DeviceListMergerHelper.GetAllDevices() : Collections.emptyList());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_main;
    }

    @Override
    protected boolean isOneRequest() {
        return true;
    }
}
