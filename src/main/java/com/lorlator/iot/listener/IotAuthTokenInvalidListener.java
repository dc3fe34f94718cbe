/*
 * Receives the server code, on the main thread, when the token is rejected.
 */
package com.lorlator.iot.listener;

public interface IotAuthTokenInvalidListener {

    void onInvalid(final int code);
}
