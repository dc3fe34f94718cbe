/*
 * Device-picking screen opened from the scene editor: it titles the page, sets up a vertical list
 * with SelectDeviceListAdapter, and then calls listBind to fill it.
 */
package com.lorlator.smarthome.scene.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseActivity;
import com.lorlator.smarthome.scene.adapter.SelectDeviceListAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_selectdevice)
public class SelectDeviceActivity extends BaseActivity {

    private static final int HANDLE_LIST_BIND = 50;

    @ViewInject(R.id.layout_no_devicee)
    private LinearLayout layout_no_devicee;

    @ViewInject(R.id.rv_device)
    private RecyclerView rv_device;

    private SelectDeviceListAdapter adapter_device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // listBind runs after initView, so adapter_device already exists for anything it loads.
        listBind();
    }

    private void initView() {
        tv_center.setText("选择设备");

        rv_device.setLayoutManager(new LinearLayoutManager(this));
        adapter_device = new SelectDeviceListAdapter(this);
        rv_device.setAdapter(adapter_device);
    }

    private void listBind() {
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context. AddSceneActivity calls
     * this with itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectDeviceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
