/*
 * App-wide helpers that find the running Application without needing a Context, and read the app's
 * version name and the device's ANDROID_ID through it.
 */
package com.lorlator.iot.base.http.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class AppUtil {

    /**
     * 当前进程的 Application，由 ActivityThread 取得，无需传入 Context
     */
    @SuppressLint("PrivateApi")
    public static Application getApp() {
        // Calls ActivityThread.currentApplication() by reflection; any failure is rethrown as an
        // IllegalStateException, while a null result is returned as null.
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no Application", e);
        }
    }

    public static String getVersionName() {
        Application app = getApp();
        try {
            // Looks up this app's own package with flags 0; if the package is not found the method
            // returns an empty string instead of throwing.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String GetUdid() {
        // Returns Settings.Secure.ANDROID_ID for this device, read through the Application's
        // ContentResolver.
        return Settings.Secure.getString(getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
