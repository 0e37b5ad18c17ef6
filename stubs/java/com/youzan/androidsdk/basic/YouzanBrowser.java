// Stand-in for the Youzan mall SDK's browser: a WebView that keeps the app's event handlers, hands them
// what the mall page asks for (window.YouzanJsBridge: authorize, share; a file input: the chooser
// event, whose result comes back through receiveFile), puts the mall token's cookie on the pages it
// loads, and goes back in its own history.
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.Event;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

import java.util.ArrayList;
import java.util.List;

public class YouzanBrowser extends WebView {
    private static final int REQUEST_FILE = 0x5A01;
    private final List<Event> events = new ArrayList<Event>();
    private ValueCallback<Uri[]> pendingFile;

    public YouzanBrowser(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(), "YouzanJsBridge");
        setWebChromeClient(new FileChooser());
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(), "YouzanJsBridge");
        setWebChromeClient(new FileChooser());
    }

    /** A file input of the mall page: the app's chooser event picks the file. */
    private class FileChooser extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            if (pendingFile != null) {
                pendingFile.onReceiveValue(null);
            }
            pendingFile = callback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
            for (Event event : events) {
                if (event instanceof AbsChooserEvent) {
                    ((AbsChooserEvent) event).call(getContext(), intent, REQUEST_FILE);
                }
            }
            return true;
        }
    }

    /** What the mall page asks of the app; handed to the subscribed events on the main thread. */
    private class JsBridge {
        @JavascriptInterface
        public void authorize(final boolean silent) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (Event event : events) {
                        if (event instanceof AbsAuthEvent) {
                            ((AbsAuthEvent) event).call(getContext(), silent);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void share(String title, String desc, String link) {
            final GoodsShareModel model = new GoodsShareModel(title, desc, link);
            post(new Runnable() {
                @Override
                public void run() {
                    for (Event event : events) {
                        if (event instanceof AbsShareEvent) {
                            ((AbsShareEvent) event).call(getContext(), model);
                        }
                    }
                }
            });
        }
    }

    public void subscribe(Event event) {
        events.add(event);
    }

    /** Makes the mall pages see the token: sets its cookie for the current page and reloads it. */
    public void sync(YouzanToken token) {
        String url = getUrl();
        if (url != null && token.getCookieKey() != null) {
            CookieManager.getInstance().setCookie(url, token.getCookieKey() + "=" + token.getCookieValue());
        }
        if (url != null) {
            reload();
        }
    }

    /** Goes back one page; false when there is no page to go back to. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** Result of the file chooser the page asked for (no data: nothing picked). */
    public void receiveFile(int requestCode, Intent data) {
        if (requestCode != REQUEST_FILE || pendingFile == null) {
            return;
        }
        pendingFile.onReceiveValue(data == null || data.getData() == null ? null : new Uri[]{data.getData()});
        pendingFile = null;
    }
}
