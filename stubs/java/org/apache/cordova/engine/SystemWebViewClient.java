// Stand-in for Apache Cordova: page loading of a Cordova page; puts window.cordova in each loaded page.
package org.apache.cordova.engine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SystemWebViewClient extends WebViewClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(SystemWebViewEngine.SHIM, null);
    }
}
