// Stand-in for the JPush SDK: the intent names the app's receiver listens to, and a registration id
// kept per installation (no push server is reached).
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "jpush_standin";
    private static final String KEY_REG_ID = "registrationId";
    private static final String KEY_STOPPED = "stopped";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Registers this installation: gives it a registration id once. */
    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp.getString(KEY_REG_ID, null) == null) {
            sp.edit().putString(KEY_REG_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    /** The installation's registration id, "" before init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).commit();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).commit();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /** Session statistics hook of a screen; no statistics are kept here. */
    public static void onResume(Context context) {
    }

    /** Session statistics hook of a screen; no statistics are kept here. */
    public static void onPause(Context context) {
    }
}
