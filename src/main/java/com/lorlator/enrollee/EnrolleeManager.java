/*
 * Drives Wi-Fi provisioning of a device over BluFi, reporting each stage to one EnrolleeListener.
 * startAddDevice checks the stored EnrolleeInfo and opens a BlufiClient connection. The GATT and
 * BluFi callbacks then settle the MTU and fire onProvisionPrepare. The caller next calls
 * toggleProvision, which arms a timeout and sends station-mode credentials. The device answers
 * with JSON custom data that handleCustomData turns into onProvisionedResult. A timeout,
 * connection failure, configure failure or BluFi error can also end provisioning through that same
 * method, and it then drops the listener, so each startAddDevice delivers at most one result.
 */
package com.lorlator.enrollee;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import java.util.List;

public class EnrolleeManager {
    /**
     * Seconds; used when toggleProvision receives an expire of zero or less.
     */
    private static final int DEFAULT_TIME_OUT = 30;
    /**
     * MTU asked for once the BluFi service is found, unless the version and manufacturer check in
     * onGattPrepared lowers it.
     */
    private static final int DEFAULT_MTU_LENGTH = 128;
    /**
     * Message code of the provisioning timeout posted by toggleProvision.
     */
    private static final int HANDLE_TIME_OUT = 88;
    private BlufiClient mBlufiClient;
    /**
     * Written by the GATT callbacks and read by toggleProvision, which does nothing until this is
     * true; volatile so a write made on the callback thread is seen by the caller's thread.
     */
    private volatile boolean mConnected;
    private EnrolleeInfo enrolleeInfo;
    private static EnrolleeManager instance;
    private EnrolleeListener enrolleeListener;

    /**
     * Built on the looper of the thread that creates the manager; the only message it acts on is
     * the timeout, which ends provisioning with CODE_TIME_OUT.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLE_TIME_OUT) {
                onProvisionedResult(false,ErrorCode.CODE_TIME_OUT);
            }
            return false;
        }
    });

    private EnrolleeManager() {
    }

    /**
     * Lazily creates the one shared instance, so the info, listener and client persist between add
     * attempts.
     */
    public static EnrolleeManager getInstance() {
        if (instance == null) {
            instance = new EnrolleeManager();
        }
        return instance;
    }

    public void setEnrolleeInfo(EnrolleeInfo enrolleeInfo) {
        this.enrolleeInfo = enrolleeInfo;
    }

    /**
     * 开始添加设备
     */
    public void startAddDevice(Context context,EnrolleeListener enrolleeListener) {
        // Stored before validation so a failed check can still be reported through onPreCheck.
        this.enrolleeListener = enrolleeListener;
        int code = checkEnrolleeInfo();
        if (code != ErrorCode.CODE_SUCCESS) {
            onPreCheck(code);
            return;
        }
        // The check above only lets the BluFi link type through, so reaching this line means the
        // connection is opened.
        if(LinkTypes.LINK_TYPE_BLUFI==enrolleeInfo.getLinkType()){
            connectBluFi(context);
        }
    }


    /**
     * 停止添加设备
     */
    public void stopAddDevice() {
        // Removing the pending timeout first stops it from firing a result after the client is
        // closed; the listener is neither notified nor cleared here.
        handler.removeCallbacksAndMessages(null);
        closeBluFi();
    }

    /**
     * Returns the first failure found: 10000 for missing info, then 10001 for a non-BluFi link
     * type, otherwise 0.
     */
    private int checkEnrolleeInfo() {
        if (enrolleeInfo == null) {
            return ErrorCode.CODE_ENROLLEE_INFO_EMPTY;
        }
        if (LinkTypes.LINK_TYPE_BLUFI != enrolleeInfo.getLinkType()) {
            return ErrorCode.CODE_LINK_TYPE_ERROR;
        }
        return ErrorCode.CODE_SUCCESS;
    }

    private void onPreCheck(int code) {
        if (enrolleeListener != null) {
            enrolleeListener.onPreCheck(code);
        }
    }

    private void onProvisionPrepare(int code) {
        if (enrolleeListener != null) {
            enrolleeListener.onProvisionPrepare(code);
        }
    }

    private void onProvisioning() {
        if (enrolleeListener != null) {
            enrolleeListener.onProvisioning();
        }
    }

    /**
     * 设备配网状态
     */
    private void onProvisionStatus(int deviceState) {
        if (enrolleeListener != null) {
            enrolleeListener.onProvisionStatus(deviceState);
        }
    }

    /**
     * Cancels the timeout so a success is not later followed by CODE_TIME_OUT, and nulls the
     * listener so any later error, disconnect or timeout is dropped instead of producing a second
     * result.
     */
    private void onProvisionedResult(boolean status,int statusCode) {
        handler.removeCallbacksAndMessages(null);

        if (enrolleeListener != null) {
            enrolleeListener.onProvisionedResult(status, enrolleeInfo,statusCode);
            enrolleeListener=null;
        }
    }


    /**
     * 连接蓝牙设备
     */
    private void connectBluFi(Context context) {
        // An earlier client is closed first so a repeated start does not leave the previous
        // connection open.
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }

        mBlufiClient = new BlufiClient(context, enrolleeInfo.getBluetoothDevice());
        mBlufiClient.setGattCallback(new GattCallback());
        mBlufiClient.setBlufiCallback(new BlufiCallbackMain());
        // Connection progress arrives through the GattCallback and BlufiCallbackMain set just
        // above.
        mBlufiClient.connect();

    }

    private void disconnectBluFi() {
        if (mBlufiClient != null) {
            mBlufiClient.requestCloseConnection();
        }
    }

    private void closeBluFi() {
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
    }

    private void onGattConnected() {
        mConnected = true;
    }

    /**
     * Reached once the MTU is settled, either from onMtuChanged or when requestMtu is refused; it
     * tells the caller that toggleProvision may now be called.
     */
    private void onGattServiceCharacteristicDiscovered() {
        if (enrolleeInfo != null) {
            if (enrolleeInfo.getLinkType() == LinkTypes.LINK_TYPE_BLUFI) {
                onProvisionPrepare(PrepareTypes.PREPARE_TYPE_STA);
            }
        }
    }

    private void onGattDisconnected() {
        mConnected = false;
    }

    /**
     * Only messages with "type" 1 are handled. A missing or unparsable type reads as -1 and is
     * ignored. Example: result 0 with status 0 gives success; result 2 gives CODE_CONFIG_ERROR
     * whatever the status; result 0 with status 1 gives CODE_ACTIVE_ERROR. A missing result reads
     * as -1, so it counts as a config error.
     */
    private void handleCustomData(String data) {
        Log.i("xzx", "handleCustomData data=" + data);
        int type=JsonUtils.getIntFromJsonStr(data, "type");
        if (1 == type) {
            int result=JsonUtils.getIntFromJsonStr(data, "result");
            int active=JsonUtils.getIntFromJsonStr(data, "status");
            String productKey=JsonUtils.getStringFromJsonStr(data, "product key");
            String mac=JsonUtils.getStringFromJsonStr(data, "mac");
            // Product key and MAC are stored even on failure, so the listener can read them from
            // the info passed with the result.
            if(enrolleeInfo!=null){
                enrolleeInfo.setProductKey(productKey);
                enrolleeInfo.setMac(mac);
            }
            int errorCode=ErrorCode.CODE_SUCCESS;
            if(result!=0){
                errorCode=ErrorCode.CODE_CONFIG_ERROR;
            }else{
                if(active!=0){
                    errorCode=ErrorCode.CODE_ACTIVE_ERROR;
                }
            }
            onProvisionedResult(errorCode==ErrorCode.CODE_SUCCESS,errorCode);
        }
    }

    /**
     * Silently ignored until the GATT link is up or while no info is set. An empty SSID is
     * reported through onPreCheck without arming any timeout.
     */
    public void toggleProvision(String ssid,String password,int expire){
        if (!mConnected) {
            return;
        }
        if(enrolleeInfo==null){
            return;
        }
        if(TextUtils.isEmpty(ssid)){
            onPreCheck(ErrorCode.CODE_SSID_EMPTY);
            return;
        }
        if(password==null){
            password="";
        }
        // Example: expire 0 becomes 30, giving a 30000 ms timeout below.
        if(expire<=0){
            expire = DEFAULT_TIME_OUT;
        }
        // Armed before the credentials are sent, so a device that never replies still ends with
        // CODE_TIME_OUT. The product is an int, so an expire above 2147483 seconds wraps.
        handler.sendEmptyMessageDelayed(HANDLE_TIME_OUT, expire * 1000);
        onProvisioning();
        if(enrolleeInfo.getLinkType()==LinkTypes.LINK_TYPE_BLUFI){
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            configureBluFi(ssid.getBytes(),password);
        }
    }

    /**
     * If the client has already been closed nothing is sent, and the timeout armed by
     * toggleProvision ends the attempt.
     */
    private void configureBluFi(byte[] ssid,String password){
        if (mBlufiClient != null) {
            BlufiConfigureParams params = new BlufiConfigureParams();
            // STA mode
            params.setOpMode(1);
            params.setStaSSIDBytes(ssid);
            params.setStaPassword(password);
            mBlufiClient.configure(params);
        }
    }

    private class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any non-success status is treated as a failed connection, whatever the new state is.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        onGattConnected();
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // A clean disconnect only closes the GATT; if provisioning is underway,
                        // the pending timeout reports the outcome.
                        gatt.close();
                        onGattDisconnected();
                        break;
                }
            } else {
                gatt.close();
                onGattDisconnected();
                onProvisionedResult(false, ErrorCode.CODE_CONNECT_ERROR);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // When MTU negotiation fails, packets fall back to 20 bytes, the default 23-byte BLE
            // MTU less the 3-byte ATT header; readiness is signalled either way.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mBlufiClient.setPostPackageLengthLimit(20);
            }
            onGattServiceCharacteristicDiscovered();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // The disconnect comes back through onConnectionStateChange, which closes the
                // GATT.
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            }
        }
    }

    private class BlufiCallbackMain extends BlufiCallback {
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                                   BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            // A missing service or characteristic aborts by disconnecting; no result is reported
            // from here directly.
            if (service == null) {
                gatt.disconnect();
                return;
            }
            if (writeChar == null) {
                gatt.disconnect();
                return;
            }
            if (notifyChar == null) {
                gatt.disconnect();
                return;
            }
            int mtu = DEFAULT_MTU_LENGTH;
            // On API 29 with this manufacturer, the BLE minimum MTU of 23 is requested instead of
            // 128.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) { // Android 10
                // Samsung on Android 10 keeps the minimum MTU
                String manufacturer = Build.MANUFACTURER.toLowerCase();
                if (manufacturer.startsWith("samsung")) {
                    mtu = 23;
                }
            }

            boolean requestMtu = gatt.requestMtu(mtu);
            // A refused request means onMtuChanged will not arrive, so the 20-byte fallback and
            // the readiness signal happen here instead.
            if (!requestMtu) {
                client.setPostPackageLengthLimit(20);
                onGattServiceCharacteristicDiscovered();
            }
        }

        @Override
        public void onNegotiateSecurityResult(BlufiClient client, int status) {
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
        }

        @Override
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
        }

        @Override
        public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
        }

        @Override
        public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
        }

        @Override
        public void onConfigureResult(BlufiClient client, int status) {
            // Only a failure ends provisioning here; a success waits for the device's custom data
            // reply.
            if (status != STATUS_SUCCESS) {
                onProvisionedResult(false,ErrorCode.CODE_POST_CONFIG_ERROR);
            }
        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            if (status == STATUS_SUCCESS) {
                // Decoded with the platform default charset before JSON parsing.
                String customStr = new String(data);
                handleCustomData(customStr);
            }

        }

        @Override
        public void onError(BlufiClient client, int errCode) {
            // Every BluFi error code is reported as CODE_SYSTEM_ERROR; the raw code is only
            // logged.
            Log.e("xzx","blufi错误errCode="+errCode);
            onProvisionedResult(false,ErrorCode.CODE_SYSTEM_ERROR);
        }
    }
}
