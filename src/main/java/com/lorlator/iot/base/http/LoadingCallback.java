/*
 * Wraps a request: start runs before sending, and end runs at its first outcome.
 */
package com.lorlator.iot.base.http;

public interface LoadingCallback {
    void loadingStart();

    void loadingEnd();
}
