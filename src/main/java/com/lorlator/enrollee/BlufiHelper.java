/*
 * Static entry points for BluFi provisioning that forward each step to the shared EnrolleeManager
 * instance and keep no state of their own. Connect attaches the Bluetooth device to the enrollee
 * info, registers that info with the manager and then starts adding the device, with the current
 * Application as context. ToggleProvision hands the Wi-Fi credentials and expire value to the
 * manager, and Disconnect stops the add.
 */
package com.lorlator.enrollee;

import android.bluetooth.BluetoothDevice;

import com.lorlator.iot.base.http.utils.AppUtil;

/**
 * BluFi 配网的静态入口，步骤同 EnrolleeManager
 */
class BlufiHelper {

    /**
     * The device goes onto the info and the info goes to the manager before startAddDevice runs,
     * so the manager already holds both when the add begins.
     */
    static void Connect(BluetoothDevice device, EnrolleeInfo enrolleeInfo, EnrolleeListener listener) {
        enrolleeInfo.setBluetoothDevice(device);
        EnrolleeManager.getInstance().setEnrolleeInfo(enrolleeInfo);
        EnrolleeManager.getInstance().startAddDevice(AppUtil.getApp(), listener);
    }

    static void ToggleProvision(String ssid, String password, int expire) {
        EnrolleeManager.getInstance().toggleProvision(ssid, password, expire);
    }

    static void Disconnect() {
        EnrolleeManager.getInstance().stopAddDevice();
    }
}
