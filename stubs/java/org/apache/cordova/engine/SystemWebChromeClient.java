// Stand-in for Apache Cordova: browser UI events of a Cordova page (progress, file choosers).
package org.apache.cordova.engine;

import android.webkit.WebChromeClient;

public class SystemWebChromeClient extends WebChromeClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }
}
