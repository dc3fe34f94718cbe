/*
 * Answers whether a runtime permission is still denied for the app; below API 23, where
 * permissions are granted at install, it always answers false.
 */
package com.lorlator.smarthome.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * 权限工具
 */
public class PermissionUtils {
    public static boolean isLacksOfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) == PackageManager.PERMISSION_DENIED;
        }
        return false;
    }
}
