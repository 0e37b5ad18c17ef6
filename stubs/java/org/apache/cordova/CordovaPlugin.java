// Stand-in for Apache Cordova: a native service that a page calls with cordova.exec(service, action, args).
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void privateInitialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /** Runs one action; false when the plugin has no such action. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** Result of an activity started through cordova.startActivityForResult; nothing by default. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** null: the plugin has no opinion on loading this URL. */
    public Boolean shouldAllowRequest(String url) {
        return null;
    }

    /** null: the plugin has no opinion on navigating to this URL. */
    public Boolean shouldAllowNavigation(String url) {
        return null;
    }
}
