// Stand-in for Apache Cordova: creates the plugins that config.xml names and runs the page's
// cordova.exec calls on them (plugins are made when first called). As in Cordova, a plugin runs on
// the thread that called exec (the page's bridge thread); results reach the page on the main thread.
package org.apache.cordova;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CordovaWebViewImpl implements CordovaWebView {
    private static final String TAG = "CordovaWebView";
    private final SystemWebViewEngine engine;
    private final Map<String, String> pluginClasses = new HashMap<String, String>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CordovaInterface cordova;

    public CordovaWebViewImpl(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        this.cordova = cordova;
        for (PluginEntry entry : pluginEntries) {
            pluginClasses.put(entry.service, entry.pluginClass);
        }
        engine.init(this);
    }

    @Override
    public void sendJavascript(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.getView().evaluateJavascript(script, null);
            }
        });
    }

    @Override
    public void exec(String service, String action, String callbackId, String argsJson) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.error("Class not found: " + service);
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(argsJson == null ? "[]" : argsJson), callbackContext)) {
                callbackContext.error("Invalid action: " + action);
            }
        } catch (JSONException e) {
            callbackContext.error("JSON error: " + e.getMessage());
        }
    }

    private CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && pluginClasses.containsKey(service)) {
            try {
                plugin = (CordovaPlugin) Class.forName(pluginClasses.get(service)).newInstance();
                plugin.privateInitialize(cordova, this);
                plugins.put(service, plugin);
            } catch (Exception e) {
                Log.e(TAG, "cannot create plugin " + service, e);
            }
        }
        return plugin;
    }

    /**
     * Empty here; Cordova passes onStart and onStop on to each plugin.
     */
    @Override
    public void handleStart() {
    }

    @Override
    public void handleStop() {
    }

    /**
     * Cordova also calls onDestroy on each plugin and destroys the web view; this stub only drops
     * its plugins.
     */
    @Override
    public void handleDestroy() {
        plugins.clear();
    }
}
