/*
 * Callback contract for a permission request: onGranted gets the checked entries when none is
 * refused, and onDenied gets only the refused ones.
 */
package com.selvador.user.common.permissionlib;

import java.util.ArrayList;

/**
 * 权限申请结果
 */
public interface PerimissionsCallback {
    void onGranted(ArrayList<PermissionEnum> grantedList);

    void onDenied(ArrayList<PermissionEnum> deniedList);
}
