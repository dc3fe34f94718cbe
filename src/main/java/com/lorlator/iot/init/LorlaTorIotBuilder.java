/*
 * Public entry point that returns the single package-private SDK facade instance.
 */
package com.lorlator.iot.init;

import com.lorlator.iot.LorlaTorIot;

public class LorlaTorIotBuilder {

    public static LorlaTorIot instance() {
        return LorlaTorIotInit.instance;
    }
}
