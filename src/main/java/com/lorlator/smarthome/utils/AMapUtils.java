/*
 * Builds AMap location options. Both use high-accuracy mode and ask for an address; one repeats
 * every 2000 ms, the other stops after a single fix.
 */
package com.lorlator.smarthome.utils;

import com.amap.api.location.AMapLocationClientOption;

/**
 * 高德定位参数
 */
public class AMapUtils {

    /**
     * 持续定位, 2 秒一次
     */
    public static AMapLocationClientOption getLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Interval in milliseconds.
        option.setInterval(2000);
        option.setNeedAddress(true);
        return option;
    }

    /**
     * 只定位一次
     */
    public static AMapLocationClientOption getOnceLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        return option;
    }
}
