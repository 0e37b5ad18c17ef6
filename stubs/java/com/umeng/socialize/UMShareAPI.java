// Stand-in for Umeng social sign-in: with no platform app here, each platform has one local account
// per installation (an id made once and kept), which authorises at once; results arrive on the main
// thread, as the SDK's do.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    private static final String PREFS = "umeng_social_standin";
    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Unlike the Umeng SDK, which hands back one shared instance, each call builds a new object;
     * instances share state only through the preferences file.
     */
    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return prefs.getBoolean("authorized_" + platform.name(), false);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        prefs.edit().putBoolean("authorized_" + platform.name(), false).commit();
        deliver(platform, ACTION_DELETE, new HashMap<String, String>(), listener);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        prefs.edit().putBoolean("authorized_" + platform.name(), true).commit();
        Map<String, String> data = new HashMap<String, String>();
        data.put(platform == SHARE_MEDIA.WEIXIN ? "unionid" : "uid", accountId(platform));
        deliver(platform, ACTION_AUTHORIZE, data, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String id = accountId(platform);
        Map<String, String> data = new HashMap<String, String>();
        data.put(platform == SHARE_MEDIA.WEIXIN ? "unionid" : "uid", id);
        // Unlike the SDK, which returns the platform's real profile, the name is made from the
        // lower-cased platform name and the first six of the kept id's 32 hex characters, and icon
        // and gender are empty.
        data.put("name", platform.name().toLowerCase() + "_" + id.substring(0, 6));
        data.put("iconurl", "");
        data.put("gender", "");
        deliver(platform, ACTION_GET_PROFILE, data, listener);
    }

    private String accountId(SHARE_MEDIA platform) {
        String key = "account_" + platform.name();
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }

    private void deliver(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                         final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, action, data);
            }
        });
    }
}
