/*
 * Connection callbacks with empty default bodies, so subclasses override only the events they
 * need.
 */
package com.lorlator.iot.listener;

public abstract class IotDownStreamStatusListener {

    public void onConnected() {
    }

    public void onDisconnect() {
    }

    public void onConnectFail() {
    }
}
