/*
 * Holds one process-wide reference to the activity most recently set as current, without keeping
 * that activity alive.
 */
package com.selvador.user.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public  class ActivityManagerUtil {

    private static ActivityManagerUtil sInstance = new ActivityManagerUtil();
    /**
     * Weak, so an activity that has finished can still be garbage collected.
     */
    private WeakReference<Activity> currentActivity;

    private ActivityManagerUtil() {

    }

    public static ActivityManagerUtil getInstance() {
        return sInstance;
    }

    /**
     * Returns null when nothing has been set yet or the activity has been collected.
     */
    public Activity getCurrentActivity() {
        Activity orign = null;
        if (currentActivity != null) {
            orign = currentActivity.get();
        }

        return orign;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }
}
