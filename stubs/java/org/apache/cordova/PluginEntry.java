// Stand-in for Apache Cordova: a plugin named in res/xml/config.xml (JS service name and Java class).
package org.apache.cordova;

public class PluginEntry {
    public final String service;
    public final String pluginClass;

    public PluginEntry(String service, String pluginClass) {
        this.service = service;
        this.pluginClass = pluginClass;
    }
}
