// Stand-in for the plugin framework's loader behind PluginCompat: the host application and plugin descriptors.
package com.opensource.framework.plugin.core;

import android.app.Application;

import java.lang.reflect.Method;

public class PluginLoader {

    /** The running process's Application (the framework's own spelling). */
    public static Application getApplicatoin() {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            Method current = thread.getMethod("currentApplication");
            return (Application) current.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The descriptor of the plugin holding the class: its installed path is the APK the class came from. */
    public static PluginDescriptor getPluginDescriptorByClassName(String clazzName) {
        Application app = getApplicatoin();
        if (app == null) {
            return null;
        }
        return new PluginDescriptor(app.getApplicationInfo().sourceDir);
    }
}
