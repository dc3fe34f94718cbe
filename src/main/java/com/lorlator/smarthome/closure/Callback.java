/*
 * No-argument callback with no result.
 */
package com.lorlator.smarthome.closure;

public interface Callback {
    void call();
}
