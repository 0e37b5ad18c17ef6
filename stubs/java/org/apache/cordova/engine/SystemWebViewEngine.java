// Stand-in for Apache Cordova: joins the page's JavaScript to the plugins. The page gets
// window.cordova.exec(success, fail, service, action, args); results come back through
// cordova.callbackFromNative.
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import org.apache.cordova.CordovaWebView;

public class SystemWebViewEngine {
    static final String BRIDGE = "_cordovaNative";
    /** Defines window.cordova in the page, once. */
    static final String SHIM = "(function(){if(window.cordova)return;var cbs={},n=0;window.cordova={"
            + "exec:function(s,f,service,action,args){var id=service+(n++);cbs[id]={s:s,f:f};"
            + BRIDGE + ".exec(service,action,id,JSON.stringify(args||[]));},"
            + "callbackFromNative:function(id,ok,payload){var c=cbs[id];if(!c)return;delete cbs[id];"
            + "var fn=ok?c.s:c.f;if(fn)fn(payload);}};"
            + "document.dispatchEvent(new Event('deviceready'));})();";

    private final SystemWebView webView;
    private CordovaWebView cordovaWebView;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(CordovaWebView cordovaWebView) {
        this.cordovaWebView = cordovaWebView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new Bridge(), BRIDGE);
        webView.setWebViewClient(new SystemWebViewClient(this));
        webView.setWebChromeClient(new SystemWebChromeClient(this));
    }

    public SystemWebView getView() {
        return webView;
    }

    public void destroy() {
        webView.removeJavascriptInterface(BRIDGE);
        webView.destroy();
    }

    /**
     * Cordova's bridge takes a bridge secret on each exec and returns queued results; this one
     * checks nothing and answers only through callbackFromNative.
     */
    private class Bridge {
        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String argsJson) {
            if (cordovaWebView != null) {
                cordovaWebView.exec(service, action, callbackId, argsJson);
            }
        }
    }
}
