/*
 * Stage codes passed to onProvisionPrepare; 1 means the device is ready for station-mode setup.
 */
package com.lorlator.enrollee;

public interface PrepareTypes {
    /**
     * STA模式
     */
    int PREPARE_TYPE_STA = 1;
}
