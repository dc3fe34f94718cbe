/*
 * Fluent permission requester: Create wraps an activity, need stores the permissions, and request
 * asks only for those not yet granted, then reports what is still missing to a PermissionResult.
 * Each request registers a new launcher on the activity's ActivityResultRegistry and unregisters
 * it when the answer arrives.
 */
package com.lorlator.smarthome.utils.permission;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lorlator.smarthome.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * PermissionsOperator.Create(activity).need(权限...).request(结果)
 */
public class PermissionsOperator {
    /**
     * Static counter that gives every registration its own registry key across all instances, for
     * example PermissionsOperator#0 and then #1.
     */
    private static int requestCount;

    private final Activity activity;
    private String[] permissions = new String[0];
    private ActivityResultLauncher<String[]> launcher;

    private PermissionsOperator(Activity activity) {
        this.activity = activity;
    }

    public static PermissionsOperator Create(Activity activity) {
        return new PermissionsOperator(activity);
    }

    public PermissionsOperator need(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * 申请还没有的权限, 把申请后仍没有的交给 result(全有时为空)
     */
    public void request(final PermissionResult result) {
        final String[] lacking = lacking(permissions);
        // When nothing is missing, the result is called at once with an empty array and no system
        // dialog appears.
        if (lacking.length == 0) {
            result.lack();
            return;
        }
        // Registering straight on the registry, without a lifecycle owner, is allowed at any point
        // in the activity's life; the activity must be a ComponentActivity or the cast throws.
        launcher = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "PermissionsOperator#" + requestCount++,
                new ActivityResultContracts.RequestMultiplePermissions(),
                granted -> {
                    launcher.unregister();
                    //申请被打断时结果为空, 所以按实际授权情况再查一遍
                    result.lack(lacking(lacking));
                });
        launcher.launch(lacking);
    }

    private String[] lacking(String[] permissions) {
        List<String> lacking = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionUtils.isLacksOfPermission(activity, permission)) {
                lacking.add(permission);
            }
        }
        return lacking.toArray(new String[0]);
    }
}
