/*
 * Singleton entry point that runs the same pre-checks as EnrolleeManager, plus a non-null
 * Bluetooth device check. It then delegates connecting, provisioning and teardown to static
 * BlufiHelper calls.
 */
package com.lorlator.enrollee;

import android.content.Context;
import android.util.Log;

public class NewEnrolleeManager {

    private EnrolleeInfo enrolleeInfo;
    private static NewEnrolleeManager instance;
    private EnrolleeListener enrolleeListener;

    private NewEnrolleeManager() {
    }

    public static NewEnrolleeManager getInstance() {
        if (instance == null) {
            instance = new NewEnrolleeManager();
        }
        return instance;
    }

    public void setEnrolleeInfo(EnrolleeInfo enrolleeInfo) {
        this.enrolleeInfo = enrolleeInfo;
    }

    /**
     * 开始添加设备
     */

    public void startAddDevice(Context context, EnrolleeListener enrolleeListener) {
        this.enrolleeListener = enrolleeListener;
        // Each failed check reports through onPreCheck and stops; missing info and a missing
        // device share CODE_ENROLLEE_INFO_EMPTY.
        if (enrolleeInfo == null) {
            if (enrolleeListener != null) {
                enrolleeListener.onPreCheck(ErrorCode.CODE_ENROLLEE_INFO_EMPTY);
            }
            return;
        }
        if (enrolleeInfo.getBluetoothDevice() == null) {
            if (enrolleeListener != null) {
                enrolleeListener.onPreCheck(ErrorCode.CODE_ENROLLEE_INFO_EMPTY);
            }
            return;
        }
        if (enrolleeInfo.getLinkType() != LinkTypes.LINK_TYPE_BLUFI) {
            if (enrolleeListener != null) {
                enrolleeListener.onPreCheck(ErrorCode.CODE_LINK_TYPE_ERROR);
            }
            return;
        }
        // The check above guarantees the link type is BluFi here.
        if (enrolleeInfo.getLinkType() == LinkTypes.LINK_TYPE_BLUFI) {
            BlufiHelper.Connect(enrolleeInfo.getBluetoothDevice(),enrolleeInfo, enrolleeListener);
        }
    }

    //开始配网
    public void toggleProvision(String ssid, String password, int expire) {
        // Precondition: setEnrolleeInfo must have been called, because the info is dereferenced
        // without a null check.
        if (enrolleeInfo.getLinkType() == LinkTypes.LINK_TYPE_BLUFI) {
            BlufiHelper.ToggleProvision(ssid, password, expire);
        }
    }


    /**
     * 停止添加设备
     */
    public void stopAddDevice() {
        Log.w("xzx","stopAddDevice");
        // The stored info and listener stay set after the disconnect.
        BlufiHelper.Disconnect();
    }





}
