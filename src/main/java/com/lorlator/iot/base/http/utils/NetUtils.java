/*
 * Network status checks built on the system ConnectivityManager and WifiManager of the current
 * Application.
 */
package com.lorlator.iot.base.http.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetUtils {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppUtil.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static WifiManager wifi() {
        // The WifiManager is requested from the application context.
        return (WifiManager) AppUtil.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean getWifiEnabled() {
        WifiManager wifi = wifi();
        return wifi != null && wifi.isWifiEnabled();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        // True only when there is an active network that is connected; no active network gives
        // false.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        // Checks isAvailable, not isConnected, so this can be true for a network that is available
        // but not yet connected.
        return info != null && info.isAvailable();
    }

    @SuppressLint("HardwareIds")
    public static String GetMac() {
        WifiManager wifi = wifi();
        // Returns an empty string when the WifiManager or its connection info is missing;
        // otherwise the connection info's MAC address.
        return wifi == null || wifi.getConnectionInfo() == null ? "" : wifi.getConnectionInfo().getMacAddress();
    }
}
