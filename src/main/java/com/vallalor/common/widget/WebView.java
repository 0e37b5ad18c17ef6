/*
 * Enables JavaScript and DOM storage, then installs its own WebViewClient and WebChromeClient once
 * in every constructor. Those clients pass URL overrides, page start and finish, titles and JS
 * alert and confirm dialogs to a single onWebViewClient listener, whichever of them fires.
 * setWebChromeClient is overridden to only store an outer client; the inner chrome client forwards
 * progress and geolocation prompts to it. openView loads HTML text directly.
 */
package com.vallalor.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript on that reports page events, titles and JS dialogs to one
 * onWebViewClient. A WebChromeClient set from outside is kept and asked for what the listener
 * does not cover (geolocation prompts, progress).
 */
public class WebView extends android.webkit.WebView {

    /**
     * Every callback is optional: with no listener set, pages load normally and JS dialogs fall
     * back to WebChromeClient's default handling.
     */
    public interface onWebViewClient {
        void onReceivedTitle(String title);

        /** true when the listener has handled the url and the page should not load it */
        boolean shouldOverrideUrlLoading(String url);

        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        boolean onJsAlert(String url, String message, JsResult result);

        boolean onJsConfirm(String url, String message, JsResult result);
    }

    private onWebViewClient mOnWebViewClient;
    /**
     * Only onProgressChanged and onGeolocationPermissionsShowPrompt are forwarded to it; its other
     * methods are never called.
     */
    private WebChromeClient mOuterChromeClient;

    public WebView(Context context) {
        super(context);
        init();
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Calls super because the view's own setWebChromeClient override only stores a client; the
        // client setters must reach the platform directly.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // false without a listener, so the WebView itself loads the URL.
                return mOnWebViewClient != null && mOnWebViewClient.shouldOverrideUrlLoading(url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mOnWebViewClient != null) {
                    mOnWebViewClient.onPageStarted(url, favicon);
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                if (mOnWebViewClient != null) {
                    mOnWebViewClient.onPageFinished(url);
                }
            }
        });
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mOnWebViewClient != null) {
                    mOnWebViewClient.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
                // The listener's return value decides; when it returns true, it takes over the
                // dialog and must confirm or cancel the JsResult.
                if (mOnWebViewClient != null) {
                    return mOnWebViewClient.onJsAlert(url, message, result);
                }
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, JsResult result) {
                if (mOnWebViewClient != null) {
                    return mOnWebViewClient.onJsConfirm(url, message, result);
                }
                return super.onJsConfirm(view, url, message, result);
            }

            // Progress goes only to the outer client; without one, it is dropped.
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                if (mOuterChromeClient != null) {
                    mOuterChromeClient.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (mOuterChromeClient != null) {
                    mOuterChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
                } else {
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            }
        });
    }

    public void setOnWebViewClient(onWebViewClient client) {
        this.mOnWebViewClient = client;
    }

    /**
     * Kept beside the view's own chrome client, which forwards progress and geolocation to it.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Calling this never replaces the internal client, so the listener's title and dialog
        // callbacks keep working.
        this.mOuterChromeClient = client;
    }

    /**
     * Shows an HTML text (not a URL).
     */
    public void openView(String html) {
        // With a null base URL, the page runs as about:blank, and relative links in the HTML have
        // no base to resolve against.
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
