/*
 * Exposes the application label and a static TokenUtil reference. The reference is shared
 * process-wide and stays null until some caller assigns it.
 */
package com.selvador.user.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.selvador.user.business.home.docking.TokenUtil;

/**
 * 系统信息
 */
public class SystemUtil {

    /**
     * 负责刷新分享凭证的界面（首页设置）
     */
    public static TokenUtil tokenUtil;

    /**
     * 应用名称
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }
}
