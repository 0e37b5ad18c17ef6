/*
 * Checks the top running task to tell whether this app was brought back with screens already open.
 */
package com.selvador.user.common.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 系统任务信息
 */
public class SysInfoUtil {

    /**
     * 本应用的任务栈中已有其他界面（应用在后台运行时被重新打开）
     */
    public static boolean stackResumed(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is requested. From Lollipop on, this call returns only the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo info = tasks.get(0);
        ComponentName base = info.baseActivity;
        String packageName = context.getPackageName();
        // True only when the task holds more than one activity and its root activity belongs to
        // this package.
        return info.numActivities > 1 && base != null && packageName.equals(base.getPackageName());
    }
}
