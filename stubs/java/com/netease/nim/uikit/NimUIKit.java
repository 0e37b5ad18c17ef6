// Stand-in for the NetEase IM UI kit: the kit's application context, avatar listener and caches.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.session.SessionEventListener;

public class NimUIKit {
    /** Whether message views show avatars (screens turn it off while showing a read-only thread). */
    public static boolean ISSHOW = true;

    private static Context context;
    private static SessionEventListener sessionListener;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    /** Drops the kit's per-account state (the avatar listener of the last conversation). */
    public static void clearCache() {
        sessionListener = null;
    }
}
