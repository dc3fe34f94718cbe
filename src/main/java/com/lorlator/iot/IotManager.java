/*
 * Creates the single shared LorlaTorIot once, when the class initializes.
 */
package com.lorlator.iot;

import com.lorlator.iot.init.LorlaTorIotBuilder;

class IotManager {

    final static LorlaTorIot lorlatorIot;

    static {
        lorlatorIot = LorlaTorIotBuilder.instance();
    }
}
