/*
 * Keeps the shared listener lists and fans each device-status or token-invalid event out to every
 * registered listener, in registration order, on the calling thread.
 */
package com.lorlator.iot.init;

import com.lorlator.iot.listener.IotAuthTokenInvalidListener;
import com.lorlator.iot.listener.IotDeviceStatusChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IotInit {

    /**
     * Copy-on-write, so a listener may unregister during dispatch; the loop keeps walking the
     * snapshot taken when it began.
     */
    static final List<IotDeviceStatusChangeListener> DeviceStatusChangeListeners = new CopyOnWriteArrayList<IotDeviceStatusChangeListener>();
    static final List<IotAuthTokenInvalidListener> AuthTokenInvalidListeners = new CopyOnWriteArrayList<IotAuthTokenInvalidListener>();

    public static void HandleDeviceStatusChange(String deviceId, boolean isOnline) {
        for (IotDeviceStatusChangeListener l : DeviceStatusChangeListeners) {
            l.onStatus(deviceId, isOnline);
        }
    }
    public static void HandleAuthTokenInvalid(int code) {
        for (IotAuthTokenInvalidListener l : AuthTokenInvalidListeners) {
            l.onInvalid(code);
        }
    }
}
