package com.lorlator.smarthome.utils.permission;

public interface PermissionResult {
    /**
     * @param permissionList 仍未授予的权限, 全部授予时为空
     */
    void lack(String... permissionList);
}
