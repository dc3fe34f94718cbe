/*
 * Lists the devices the user owns, with pull-to-refresh and a swipe-out remove action on each row.
 * The list is rebuilt from DeviceListMergerHelper whenever its change listener fires: once
 * directly in onCreate, then on each change the helper reports, until onDestroy unregisters it. A
 * pull calls ReloadAllDevices and turns the spinner on, and the change callback turns it off and
 * refills the adapter. Removal asks the helper to unbind the device and does not touch the adapter
 * itself.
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
import com.lorlator.smarthome.mine.adapter.MyDeviceListAdapter;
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

/**
 * 我的设备
 */
@ContentView(R.layout.activity_mydevice)
public class MyDeviceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final int HANDLE_LIST_BIND = 50;
    private static final int HANDLE_REMOVE_DEVICE = 51;
    @ViewInject(R.id.layout_refresh)
    private SwipeRefreshLayout layout_refresh;

    @ViewInject(R.id.srv_device)
    private SwipeRecyclerView srv_device;
    @ViewInject(R.id.layout_no_devicee)
    private LinearLayout layout_no_devicee;
    private MyDeviceListAdapter adapter_device;
    /**
     * Bound to the main looper, so runnables posted here touch views on the UI thread whatever
     * thread they are posted from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Running the listener once before registering fills the screen with the helper's current
        // list right away instead of waiting for the first change.
        devicesListChangeListener.onChange();
        DeviceListMergerHelper.AddDevicesListChangeListener(devicesListChangeListener);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the helper from calling back into a destroyed
        // activity and from keeping a reference to it.
        DeviceListMergerHelper.RemoveDevicesListChangeListener(devicesListChangeListener);
        super.onDestroy();
    }

    private void initView() {
        tv_center.setText("我的设备");

        // The spinner cycles through these four colours while refreshing.
        layout_refresh.setColorSchemeResources(R.color.value_1479ff,
                R.color.value_3a8fff,
                R.color.value_7fb6ff,
                R.color.value_c9e0ff);
        layout_refresh.setOnRefreshListener(this);

        srv_device.setLayoutManager(new LinearLayoutManager(this));
        srv_device.setSwipeMenuCreator(mSwipeMenuCreator);

        //添加分隔样式
        int dimen10dp = DisplayUtil.dip2px(this, 10);
        srv_device.addItemDecoration(new LinearItemDecoration(dimen10dp, dimen10dp));
        srv_device.setOnItemMenuClickListener(mItemMenuClickListener);

        adapter_device = new MyDeviceListAdapter(this);
        srv_device.setAdapter(adapter_device);
    }

    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // The remove button is 75dp wide and as tall as the row.
            SwipeMenuItem deleteItem = new SwipeMenuItem(MyDeviceActivity.this).
                    setWidth(DisplayUtil.dip2px(MyDeviceActivity.this, 75)).
                    setHeight(ViewGroup.LayoutParams.MATCH_PARENT).
                    setBackground(R.color.value_ff8681).
                    setTextColor(getResources().getColor(R.color.white)).
                    setTextSize(15).
                    setText("移除");
            // This is the only item on the right, so it always has menu position 0, which the
            // click handler checks.
            rightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。
        }
    };
    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();

            // 左侧还是右侧菜单:
            int direction = menuBridge.getDirection();
            int menuPosition = menuBridge.getPosition();// 菜单在RecyclerView的Item中的Position。

            // Only the first right-side menu item, the remove button, triggers an action; any
            // other direction or index is ignored.
            if (SwipeRecyclerView.RIGHT_DIRECTION == direction && menuPosition == 0) {
                List<DeviceBean> data = adapter_device.getDatas();
                // The row position is checked against the adapter data, so a stale index after the
                // list has changed does not throw.
                if (null != data && position < data.size()) {
                    DeviceBean dev = data.get(position);
                    if (null != dev) {
                        // The device is identified by its iotId, which onChange fills from the
                        // "id" key.
                        DeviceListMergerHelper.UnbindDevice(dev.getIotId());
                    }
                }
            }
        }
    };

    /**
     * Posted through the main-looper handler, so the spinner is turned off on the UI thread even
     * when onChange is called from another thread.
     */
    private void onRefreshComplete() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != layout_refresh) {
                    layout_refresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The reload runs first; the spinner-on runnable is then queued on the same handler as the
        // later spinner-off, so the two run in the order they were posted.
        DeviceListMergerHelper.ReloadAllDevices();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != layout_refresh) {
                    layout_refresh.setRefreshing(true);
                }
            }
        });
    }

    private final DeviceListMergerHelper.DevicesListChangeListener devicesListChangeListener = new DeviceListMergerHelper.DevicesListChangeListener() {
        @Override
        public void onChange() {
            // Any list change ends a running refresh, whether or not a pull started it.
            onRefreshComplete();
            List<SmartMap> mergedList = DeviceListMergerHelper.GetOwnedDeviceList();
            List<DeviceBean> list = new ArrayList<>();
            for (SmartMap dev : mergedList) {
                // map2Bean copies what it can, then explicit setters fill iotId from "id",
                // nickName from "nick_name" and the product name and key through the helper.
                DeviceBean bean = SmartMap.map2Bean(dev, DeviceBean.class);
                bean.setIotId(dev.str("id"));
                bean.setNickName(dev.str("nick_name"));
                bean.setProductName(DeviceListMergerHelper.GetProductName(dev));
                bean.setProductKey(DeviceListMergerHelper.GetProductKeyFromDevice(dev));
                list.add(bean);
            }
            // The adapter gets a freshly built list on every change, replacing the earlier one.
            adapter_device.setDatas(list);
            layout_no_devicee.setVisibility(O.iE(list) ? View.VISIBLE : View.GONE);
            srv_device.setVisibility(O.iNE(list) ? View.VISIBLE : View.GONE);
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, MyDeviceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
