/*
 * Builds and shows a dialog that lists missing permissions by their readable labels and offers a
 * button that opens settings. TipNeed and TipMust differ only in whether back or an outside tap
 * can close the dialog.
 */
package com.lorlator.smarthome.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.lorlator.smarthome.utils.UIUtils;

/**
 * 缺少权限时的提示
 */
public class PermissionHelper {

    /**
     * 缺少可选的权限
     */
    public static void TipNeed(Activity activity, String... permissions) {
        tip(activity, permissions, true);
    }

    /**
     * 缺少必需的权限, 提示不能点外面关掉
     */
    public static void TipMust(Activity activity, String... permissions) {
        tip(activity, permissions, false);
    }

    private static void tip(Activity activity, String[] permissions, boolean cancelable) {
        PackageManager pm = activity.getPackageManager();
        StringBuilder message = new StringBuilder("需要以下权限, 请在设置中开启:");
        for (String permission : permissions) {
            CharSequence label;
            try {
                // Looks up each permission's localized label. If no installed package declares the
                // name, NameNotFoundException is caught and the raw permission string is listed
                // instead.
                label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                label = permission;
            }
            message.append("\n").append(label);
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限提示")
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> UIUtils.openSetting(activity))
                .show();
    }
}
