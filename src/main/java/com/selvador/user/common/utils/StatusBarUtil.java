/*
 * Makes the status bar transparent so content draws beneath it, and can pad one view down by the
 * bar height. Each API level needs its own flags.
 */
package com.selvador.user.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏
 */
public class StatusBarUtil {

    /**
     * 透明状态栏，内容延伸到状态栏下；needOffsetView 不为空时下移状态栏高度
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, View needOffsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        // From Lollipop the translucent flag is cleared in favour of a transparent bar colour with
        // fullscreen-stable layout. On KitKat only the translucent flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (needOffsetView != null) {
            // Adds to the existing top padding, so each call on the same view pushes it down by
            // another status bar height.
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(),
                    needOffsetView.getPaddingTop() + UIUtils.getStatusBarHeight(activity),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }
}
