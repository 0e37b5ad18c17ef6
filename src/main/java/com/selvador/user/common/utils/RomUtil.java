/*
 * Maps the device manufacturer to a ROM name by matching an upper-cased substring. The checks run
 * in order and the first match wins.
 */
package com.selvador.user.common.utils;

import android.os.Build;

/**
 * 手机系统（ROM）名称：MIUI、VIVO、OPPO、EMUI、FLYME，其他为厂商名大写
 */
public class RomUtil {

    public static String getName() {
        // For example "Xiaomi" gives "MIUI" and "HONOR" gives "EMUI". An unmatched "samsung" is
        // returned as "SAMSUNG", and a null manufacturer as "".
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        if (manufacturer.contains("XIAOMI")) {
            return "MIUI";
        } else if (manufacturer.contains("VIVO")) {
            return "VIVO";
        } else if (manufacturer.contains("OPPO")) {
            return "OPPO";
        } else if (manufacturer.contains("HUAWEI") || manufacturer.contains("HONOR")) {
            return "EMUI";
        } else if (manufacturer.contains("MEIZU")) {
            return "FLYME";
        }
        return manufacturer;
    }
}
