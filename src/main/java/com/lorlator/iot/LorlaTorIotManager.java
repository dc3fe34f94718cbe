/*
 * Gives outside callers the shared LorlaTorIot instance that IotManager creates.
 */
package com.lorlator.iot;

public final class LorlaTorIotManager extends IotManager {
    public static LorlaTorIot sharedLorlaTorIot() {
        return lorlatorIot;
    }
}
