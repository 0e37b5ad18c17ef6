// Stand-in for the plugin framework's plugin descriptor used by PluginCompat.
package com.opensource.framework.plugin.core;

public class PluginDescriptor {

    private final String installedPath;

    public PluginDescriptor(String installedPath) {
        this.installedPath = installedPath;
    }

    /** Path of the plugin's APK. */
    public String getInstalledPath() {
        return installedPath;
    }
}
