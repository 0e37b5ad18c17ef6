// Stand-in for the Umeng Social share/sign-in SDK: a share of a link; with no share service
// here, open() reports an error to the callback.
package com.umeng.socialize;

import android.app.Activity;

public class ShareAction {

    private final Activity activity;
    private String title;
    private String text;
    private String targetUrl;
    private String imageUrl;
    private int imageRes;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withImage(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareAction withImage(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        if (callback != null) {
            // The platform argument is always null here, whereas the Umeng SDK passes the platform
            // the user picked, so a listener must not dereference it.
            callback.onError(null, new IllegalStateException("share is not available: " + targetUrl));
        }
    }
}
