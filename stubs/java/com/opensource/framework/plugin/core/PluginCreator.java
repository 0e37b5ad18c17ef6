// Stand-in for the plugin framework's resource maker used by PluginCompat: resources built from an APK path.
package com.opensource.framework.plugin.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class PluginCreator {

    /** Resources read from the APK at apkPath, with the host's configuration; null when it can't be read. */
    public static Resources createPluginResourceFor5(Context application, String apkPath) {
        ApplicationInfo info = new ApplicationInfo(application.getApplicationInfo());
        info.sourceDir = apkPath;
        info.publicSourceDir = apkPath;
        try {
            return application.getPackageManager().getResourcesForApplication(info);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
