// Stand-in for Apache Cordova: the web view of a Cordova screen and its plugins.
package org.apache.cordova;

import java.util.List;

public interface CordovaWebView {
    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    /** Runs a script in the page (on the main thread). */
    void sendJavascript(String script);

    /** Hands one cordova.exec call of the page to the plugin named service. */
    void exec(String service, String action, String callbackId, String argsJson);

    void handleStart();

    void handleStop();

    void handleDestroy();
}
