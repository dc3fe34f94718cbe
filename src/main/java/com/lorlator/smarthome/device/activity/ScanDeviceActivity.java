/*
 * Finds nearby Bluetooth LE devices to add. After the view is built, the permissions needed on the
 * running Android version are requested. Depending on what is still lacking, the user is told what
 * is needed, or scanning starts either at once or after the user agrees to turn Bluetooth on. Each
 * scan result is added once per address to the devices list, which is handed to the adapter. The
 * scanning flag stops start and stop from repeating themselves. The scan stops in onPause and
 * restarts in onResume once it has run before.
 */
package com.lorlator.smarthome.device.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Build;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseJumpActivity;
import com.lorlator.smarthome.device.adapter.ScanListAdapter;
import com.lorlator.smarthome.main.activity.HelpActivity;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.ToastUtils;
import com.lorlator.smarthome.utils.permission.PermissionHelper;
import com.lorlator.smarthome.utils.permission.PermissionsOperator;

import java.util.ArrayList;
import java.util.List;

public class ScanDeviceActivity extends BaseJumpActivity {
    /**
     * Request code that ties the enable-Bluetooth prompt to its answer in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Devices seen on this page, unique by address, in order of discovery.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ScanListAdapter adapter;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner scanner;
    /**
     * Guards startScan and stopScan so that each acts only on a change of state.
     */
    private boolean scanning;

    @Override
    protected int getLayoutId() {
        return R.layout.a_scan_device;
    }

    @Override
    protected void initView() {
        header.title("添加设备").right("帮助", v -> HelpActivity.Start());
        adapter = new ScanListAdapter(this);
        helper.setLayoutManager(R.id.rv_scan, new LinearLayoutManager(this))
                .setRecyclerViewAdapter(R.id.rv_scan, adapter);
        // Fetched once here; startScan relies on it.
        bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
    }

    @Override
    protected void initDataAfterView() {
        // Android 12 起扫描与连接各有权限，之前靠定位权限
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        // The callback receives in lack the permissions that are still missing.
        PermissionsOperator.Create(this).need(permissions).request(lack -> {
            if (O.iNE(lack)) {
                PermissionHelper.TipNeed(this, lack);
            } else if (bluetoothAdapter.isEnabled()) {
                startScan();
            } else {
                // The answer comes back in onActivityResult under REQUEST_ENABLE_BT.
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                startScan();
            } else {
                // Nothing retries the request. Leaving and returning calls onResume, which starts
                // scanning only if a scanner was obtained before.
                ToastUtils.showToast("请先打开蓝牙");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // scanner is set only inside startScan. So this resumes a scan that has run before, but
        // never starts the first one, which waits for permissions.
        if (scanner != null) startScan();
    }

    @Override
    protected void onPause() {
        // 离开本页(如去配网)时停止扫描，回来再扫
        stopScan();
        super.onPause();
    }

    private void startScan() {
        if (scanning) return;
        // The scanner is fetched again at each start.
        scanner = bluetoothAdapter.getBluetoothLeScanner();
        scanner.startScan(scanCallback);
        scanning = true;
    }

    private void stopScan() {
        if (!scanning) return;
        // Receives the same callback instance that startScan registered.
        scanner.stopScan(scanCallback);
        scanning = false;
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // Linear search by MAC address. A repeated result from a known device returns without
            // touching the adapter.
            for (BluetoothDevice d : devices) {
                if (d.getAddress().equals(device.getAddress())) return;
            }
            devices.add(device);
            // Gives the adapter the same list instance each time.
            adapter.setDatas(devices);
        }
    };

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ScanDeviceActivity.class));
    }
}
