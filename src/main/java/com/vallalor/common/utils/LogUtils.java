/*
 * Writes debug messages to Logcat, gated by CommonConfig.isdeBug(); when that returns false
 * nothing is written.
 */
package com.vallalor.common.utils;

import android.util.Log;

/**
 * @description 调试用相关函数类，包括打印日志
 */
public class LogUtils {

    private static final String TAG = "eye";

    /**
     * 调用该方法打印信息，这样的信息可以被日志筛选出来打印输出
     *
     * @param obj1 调用该方法的对象，可以是类或者实例
     * @param obj2 需要打印的对象
     */
    public static void debug(Object obj1, Object obj2) {

        // 获得SimpleName
        String current;
        // A String caller is used as the tag itself, any other caller gives its simple class name,
        // and null gives eye; passing this from UploadFileProcess, for example, tags the line
        // UploadFileProcess.
        if (obj1 != null) {
            if (obj1 instanceof String) {
                current = String.valueOf(obj1);
            } else {
                current = obj1.getClass().getSimpleName();
            }
        } else {
            current = TAG;
        }

        // 打印相关信息
        boolean isLog = CommonConfig.isdeBug();

        if (!isLog) {
            return;
        }

        // A null message prints null object instead of throwing.
        if (obj2 == null) {
            Log.d(current, "null object");
        } else {
            Log.d(current, obj2.toString());
        }
    }

    /**
     * 打印信息
     *
     * @param obj 需要打印的对象
     */
    public static void debug(Object obj) {
        // Passes the default tag eye.
        debug(TAG, obj);
    }
}
