/*
 * Implements the public SDK interface as one eagerly created singleton that forwards each call:
 * listener registration goes to the inherited IotInit lists or to IotDownStream, auth actions go
 * to Auth, and device commands go to DeviceMessageApi. It keeps no state of its own, so any order
 * the calls need is set by those targets.
 */
package com.lorlator.iot.init;

import com.lorlator.iot.LorlaTorIot;
import com.lorlator.iot.downstream.DeviceMessageApi;
import com.lorlator.iot.downstream.IotDownStream;
import com.lorlator.iot.listener.IotAuthTokenInvalidListener;
import com.lorlator.iot.listener.IotDeviceStatusChangeListener;
import com.lorlator.iot.listener.IotDownStreamMessageListener;
import com.lorlator.iot.listener.IotDownStreamStatusListener;
import com.lorlator.iot.user.Auth;
import com.lorlator.iot.user.UserInfo;

final class LorlaTorIotInit extends IotInit implements LorlaTorIot {

    /**
     * Created when the class loads; the private constructor below keeps this the only instance,
     * reached through LorlaTorIotBuilder.
     */
    static LorlaTorIotInit instance = new LorlaTorIotInit();

    private LorlaTorIotInit() {
    }

    @Override
    public void addDeviceStatusListener(IotDeviceStatusChangeListener l) {
        // Duplicates are allowed, so adding the same listener twice delivers each event to it
        // twice.
        DeviceStatusChangeListeners.add(l);
    }

    @Override
    public void removeDeviceStatusListener(IotDeviceStatusChangeListener l) {
        // Removes only the first matching entry, so a listener added twice needs two removals.
        DeviceStatusChangeListeners.remove(l);
    }

    @Override
    public void addAuthTokenInvalidListener(IotAuthTokenInvalidListener l) {
        AuthTokenInvalidListeners.add(l);
    }

    @Override
    public void removeAuthTokenInvalidListener(IotAuthTokenInvalidListener l) {
        AuthTokenInvalidListeners.remove(l);
    }

    @Override
    public void addDownStreamStatusListener(IotDownStreamStatusListener l) {
        IotDownStream.AddStatusListener(l);
    }

    @Override
    public void removeDownStreamStatusListener(IotDownStreamStatusListener l) {
        IotDownStream.RemoveStatusListener(l);
    }

    @Override
    public void addDownStreamMessageListener(IotDownStreamMessageListener l) {
        IotDownStream.AddMessageListener(l);
    }

    @Override
    public void removeDownStreamMessageListener(IotDownStreamMessageListener l) {
        IotDownStream.RemoveMessageListener(l);
    }

    @Override
    public void checkIfAuth() {
        // Does nothing when no token is stored; otherwise asks the server to validate it for the
        // saved phone.
        Auth.CheckToken();
    }

    @Override
    public void clearAuthInfo() {
        // Full logout: stops SSO polling, logs out on the server, drops the token, closes the
        // downstream link and blanks the stored profile.
        Auth.ClearData();
    }

    @Override
    public UserInfo getUserInfo() {
        return Auth.GetUserInfo();
    }

    @Override
    public void setDeviceAttribute(String deviceSN, String name, int value) {
        DeviceMessageApi.SetDeviceAttribute(deviceSN, name, value);
    }

    @Override
    public void getDeviceAttribute(String deviceSN) {
        DeviceMessageApi.GetDeviceAttribute(deviceSN);
    }

    @Override
    public void sendTryUnbindDevice(String deviceSN) {
        DeviceMessageApi.SendTryUnbind(deviceSN);
    }

    @Override
    public void sendUnbindDeviceFail(String deviceSN) {
        DeviceMessageApi.SendTryUnbindFail(deviceSN);
    }

}
