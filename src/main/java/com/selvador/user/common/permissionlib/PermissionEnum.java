/*
 * Runtime permissions the app can ask for, each bound to its Android permission name. NEED_SOME
 * carries no name, and PermissionManager counts it as granted without asking.
 */
package com.selvador.user.common.permissionlib;

import android.Manifest;

/**
 * 运行时权限；NEED_SOME 表示多项权限，拒绝时引导到设置
 */
public enum PermissionEnum {
    CAMERA(Manifest.permission.CAMERA),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    NEED_SOME(null);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
