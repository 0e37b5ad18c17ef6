// Stand-in for the NetEase IM UI kit: one button of a conversation's "more" input panel.
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;

public abstract class BaseAction {
    private final int iconResId;
    private final int titleId;
    private Activity activity;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    /** The conversation screen that shows this action. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract void onClick();

    /** Result of an activity this action started; nothing to do by default. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
