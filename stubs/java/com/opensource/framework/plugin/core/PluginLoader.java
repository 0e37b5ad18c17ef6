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

    /**
     * The descriptor of the plugin holding the class, or null when no loaded APK holds it. Plugins
     * here are built into the host, so the APK the class came from is the application's.
     */
    public static PluginDescriptor getPluginDescriptorByClassName(String clazzName) {
        Application app = getApplicatoin();
        if (app == null) {
            return null;
        }
        try {
            Class.forName(clazzName, false, app.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
        return new PluginDescriptor(app.getApplicationInfo().sourceDir);
    }
}
