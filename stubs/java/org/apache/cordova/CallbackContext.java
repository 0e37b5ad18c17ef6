// Stand-in for Apache Cordova: answers one cordova.exec call of the page (success or error callback).
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success() {
        send(true, "null");
    }

    public void success(String message) {
        send(true, JSONObject.quote(message));
    }

    public void success(JSONObject message) {
        send(true, message.toString());
    }

    public void error(String message) {
        send(false, JSONObject.quote(message));
    }

    /**
     * Answers only once; Cordova's sendPluginResult can keep the callback open with keepCallback,
     * which this stub lacks.
     */
    private synchronized void send(boolean success, String payloadJs) {
        if (finished) {
            return;
        }
        finished = true;
        webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + "," + payloadJs + ");");
    }
}
