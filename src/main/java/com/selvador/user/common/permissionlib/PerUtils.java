/*
 * Turns denied permissions into a prompt for the user. The list form joins readable names into one
 * message and shows a two-button dialog through ToastUtils.askToast, whose right button opens this
 * app's system settings page. The single-permission form wraps its value in a list, except
 * NEED_SOME, which goes straight to settings with no dialog. cameraIsCanUse probes the camera by
 * opening it and then releasing it.
 */
package com.selvador.user.common.permissionlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;

import com.selvador.user.common.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 权限被拒绝时的提示与设置引导
 */
public class PerUtils {

    /**
     * 列出被拒绝的权限，确认后打开应用设置
     */
    public static void PermissionDenied(final Activity activity, ArrayList<PermissionEnum> denied) {
        StringBuilder names = new StringBuilder();
        for (PermissionEnum p : denied) {
            // The separator goes before every name except the first, so CAMERA and
            // WRITE_EXTERNAL_STORAGE give the camera and storage names joined by one Chinese list
            // comma. An empty list leaves the name part of the message blank.
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(getName(p));
        }
        // The left button only closes the dialog; the right one closes it and then opens settings.
        ToastUtils.askToast(activity, "权限申请", "缺少" + names + "权限，请在设置中打开", new ToastUtils.ToalstListener() {
            @Override
            public void clickLeft(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void clickRight(AlertDialog dialog) {
                dialog.dismiss();
                openSettings(activity);
            }
        }, false, new String[]{"取消", "去设置"});
    }

    /**
     * 单项权限被拒绝；NEED_SOME 直接打开应用设置
     */
    public static void PermissionDenied(Activity activity, PermissionEnum permission) {
        if (permission == PermissionEnum.NEED_SOME) {
            openSettings(activity);
            return;
        }
        ArrayList<PermissionEnum> list = new ArrayList<PermissionEnum>();
        list.add(permission);
        PermissionDenied(activity, list);
    }

    /**
     * 6.0 以下无法查询相机权限，只能试着打开相机
     */
    public static boolean cameraIsCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            // Setting the parameters back touches the device after open, and an exception from
            // either call counts as unusable.
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                // Released in finally, so the camera is freed whether the probe passed or failed.
                camera.release();
            }
        }
    }

    private static String getName(PermissionEnum p) {
        switch (p) {
            case CAMERA:
                return "相机";
            case WRITE_EXTERNAL_STORAGE:
                return "存储";
            // Any other permission falls back to a generic word in the message.
            default:
                return "所需";
        }
    }

    private static void openSettings(Activity activity) {
        // The package URI makes the settings screen open on this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
