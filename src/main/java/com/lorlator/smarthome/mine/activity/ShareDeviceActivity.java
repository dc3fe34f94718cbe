/*
 * Lists the devices shared with the user, with pull-to-refresh and a swipe-out remove button on
 * each row. The data lives in DeviceListMergerHelper: onCreate fills the list once by calling the
 * change listener directly, then registers that listener, and onDestroy unregisters it.
 * Pull-to-refresh only asks the helper to reload; the spinner stops and the rows are rebuilt when
 * the helper calls the listener back. Removing a row asks the helper to unbind the device by id,
 * and the activity changes the adapter only inside the listener.
 */
package com.lorlator.smarthome.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseActivity;
import com.lorlator.smarthome.main.bean.DeviceBean;
import com.lorlator.smarthome.mine.adapter.ShareDeviceListAdapter;
import com.lorlator.smarthome.utils.DeviceListMergerHelper;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.LinearItemDecoration;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sharedevice)
public class ShareDeviceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final int HANDLE_LIST_BIND = 0X32;
    private static final int HANDLE_REMOVE_DEVICE = 0X33;

    @ViewInject(R.id.layout_no_devicee)
    private LinearLayout layout_no_devicee;
    @ViewInject(R.id.layout_refresh)
    private SwipeRefreshLayout layout_refresh;
    @ViewInject(R.id.srv_device)
    private SwipeRecyclerView srv_device;
    private ShareDeviceListAdapter adapter_device;
    /**
     * Bound to the main looper, so spinner updates posted through it run on the UI thread
     * whichever thread calls onRefresh or onRefreshComplete.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // Called directly before registering, so the list shows what the helper already holds
        // instead of staying empty until the first change notification.
        devicesListChangeListener.onChange();

        // Paired with the removal in onDestroy, so callbacks stop once the activity is gone.
        DeviceListMergerHelper.AddDevicesListChangeListener(devicesListChangeListener);
    }

    @Override
    protected void onDestroy() {
        DeviceListMergerHelper.RemoveDevicesListChangeListener(devicesListChangeListener);
        super.onDestroy();
    }

    /**
     * 设置标题、下拉刷新和设备列表
     */
    private void initView() {
        tv_center.setText("共享设备");

        layout_refresh.setColorSchemeResources(R.color.value_1479ff,
                R.color.value_3a8fff,
                R.color.value_7fb6ff,
                R.color.value_c9e0ff);
        layout_refresh.setOnRefreshListener(this);

        srv_device.setLayoutManager(new LinearLayoutManager(this));
        srv_device.setSwipeMenuCreator(mSwipeMenuCreator);
        // 10 dp converted to pixels for the screen density, used as both spacing arguments of the
        // item decoration.
        int space = DisplayUtil.dip2px(this, 10);
        srv_device.addItemDecoration(new LinearItemDecoration(space, space));
        srv_device.setOnItemMenuClickListener(mItemMenuClickListener);
        adapter_device = new ShareDeviceListAdapter(this);
        srv_device.setAdapter(adapter_device);
    }

    @Override
    public void onRefresh() {
        // The spinner is switched off only by onRefreshComplete, which runs solely from the change
        // listener, so it stays visible until the helper reports a new list.
        DeviceListMergerHelper.ReloadAllDevices();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (layout_refresh != null) {
                    layout_refresh.setRefreshing(true);
                }
            }
        });
    }

    private void onRefreshComplete() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (layout_refresh != null) {
                    layout_refresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Gives every row the same right-side menu with a single 75 dp, full-height remove item, which
     * is menu position 0 in the click handler below.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

            SwipeMenuItem mCollectItem = new SwipeMenuItem(ShareDeviceActivity.this)
                    .setWidth(DisplayUtil.dip2px(ShareDeviceActivity.this, 75))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setBackground(R.color.value_ff8681)
                    .setTextColor(getResources().getColor(R.color.white))
                    .setTextSize(15)
                    .setText("移除");
            rightMenu.addMenuItem(mCollectItem); // 添加移除菜单。
        }
    };

    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // Closes the swiped-open row before acting, so the menu does not stay open on a row
            // whose data is about to change.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // -1 为右侧菜单
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                if (menuPosition == 0) {
                    // 移除
                    List<DeviceBean> datas = adapter_device.getDatas();
                    // The row position is checked against the adapter's current list, because that
                    // list may have been replaced or still be null when the click arrives; the
                    // device is unbound by its iot id, which the listener below takes from the
                    // map's id field.
                    if (datas != null && position < datas.size()) {
                        DeviceBean deviceBean = datas.get(position);
                        if (deviceBean != null) {
                            DeviceListMergerHelper.UnbindDevice(deviceBean.getIotId());
                        }
                    }
                }
            }
        }
    };

    /**
     * Rebuilds the whole row list from the helper's shared-device maps on every change, ends the
     * refresh spinner, and switches between the list and the empty-state layout.
     */
    private final DeviceListMergerHelper.DevicesListChangeListener devicesListChangeListener = new DeviceListMergerHelper.DevicesListChangeListener() {
        @Override
        public void onChange() {
            onRefreshComplete();
            List<SmartMap> sharedDeviceList = DeviceListMergerHelper.GetSharedDeviceList();

            List<DeviceBean> deviceBeans = new ArrayList<>();
            for (SmartMap smartMap : sharedDeviceList) {
                // Fields are copied generically first, then id, nick_name, product name and
                // product key are set explicitly, so these four come from the map keys and helper
                // lookups used here rather than from the generic copy.
                DeviceBean deviceBean = SmartMap.map2Bean(smartMap, DeviceBean.class);
                deviceBean.setIotId(smartMap.str("id"));
                deviceBean.setNickName(smartMap.str("nick_name"));
                deviceBean.setProductName(DeviceListMergerHelper.GetProductName(smartMap));
                deviceBean.setProductKey(DeviceListMergerHelper.GetProductKeyFromDevice(smartMap));
                deviceBeans.add(deviceBean);
            }

            adapter_device.setDatas(deviceBeans);
            //设备数量View控制
            srv_device.setVisibility(O.iNE(deviceBeans) ? View.VISIBLE : View.GONE);
            layout_no_devicee.setVisibility(O.iE(deviceBeans) ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context such as an
     * application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ShareDeviceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
