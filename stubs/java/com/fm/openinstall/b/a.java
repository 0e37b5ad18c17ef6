// Stand-in for the OpenInstall SDK's log (the SDK is not served): a() logs a step, b() an error, to the Android log.
package com.fm.openinstall.b;

import android.util.Log;

public final class a {
    private static final String TAG = "OpenInstall";

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void b(String msg) {
        Log.e(TAG, msg);
    }
}
