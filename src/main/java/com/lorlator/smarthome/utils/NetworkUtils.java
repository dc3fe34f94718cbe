/*
 * Reads the name of the Wi-Fi network the device is on, and checks whether that link uses the 5
 * GHz band, all through the system WifiManager. getSSID picks one of two private lookups by API
 * level. Both lookups return "" rather than null when nothing is found, and both strip the double
 * quotes Android puts around SSIDs. IsWifi5G works on its own: it matches the current SSID against
 * the latest scan results to read a channel frequency.
 */
package com.lorlator.smarthome.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class NetworkUtils {
    /**
     * Android 8.1 以上通过已配置网络获取SSID , 否则通过连接信息获取SSID
     */
    public static String getSSID(Context context) {
        // API 27 and above match the connection's networkId against the configured networks; lower
        // levels read the SSID straight from WifiInfo.
        if (Build.VERSION.SDK_INT> 26) {
            return getSSIDByNetworkId(context);
        }
        return getSSIDByConInfo(context);
    }

    private static String getSSIDByConInfo(Context context) {
        String ssid = "";
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
                if (!TextUtils.isEmpty(ssid)) {
                    // A quoted SSID comes back as "\"Home\""; removing every quote gives Home.
                    ssid = ssid.replace("\"", "");
                } else {
                    ssid = "";
                }
            }
        }
        return ssid;
    }

    private static String getSSIDByNetworkId(Context context) {
        String ssid = "";
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                int networkId = wifiInfo.getNetworkId();
                List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
                if (wifiConfigurationList != null) {
                    for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
                        // Returns on the first configuration whose id equals the current
                        // networkId; with no match, or no configured list, the result stays "".
                        if (networkId == wifiConfiguration.networkId) {
                            ssid = wifiConfiguration.SSID;
                            if (!TextUtils.isEmpty(ssid)) {
                                return ssid.replace("\"", "");
                            } else {
                                ssid = "";
                            }

                        }
                    }
                }
            }
        }
        return ssid;
    }

    /**
     * 判断手机连接的是否是5G wifi
     */
    public static boolean IsWifi5G(Context ctx) {
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        String ssidString = wifi.getConnectionInfo().getSSID();
        int frequence = 0;
        if (ssidString != null && ssidString.length() > 2) {
            // Drops the first and last characters, which are the surrounding quotes, so "\"Home\""
            // becomes Home; the length check above leaves at least one character.
            String ssidTemp = ssidString.substring(1, ssidString.length() - 1);
            for (ScanResult scResult : wifi.getScanResults()) {
                // Keeps scanning while there is no match yet or the last match was above 4900 MHz.
                // A match at or below 4900 stops the loop. With results Home@5180 then Home@2412,
                // the frequency ends at 2412 and the method returns false.
                if (frequence == 0 || frequence > 4900) {
                    if (scResult.SSID.equals(ssidTemp)) {
                        frequence = scResult.frequency;
                    }
                } else {
                    break;
                }
            }
        }
        // Accepts only frequencies strictly between 4900 and 5900 MHz; 0, meaning no match, gives
        // false.
        return frequence > 4900 && frequence < 5900;
    }
}
