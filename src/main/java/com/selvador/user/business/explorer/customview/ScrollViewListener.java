/*
 * Callback contract that reports a ScrollView's new and previous horizontal and vertical scroll
 * offsets to a listener.
 */
package com.selvador.user.business.explorer.customview;

import android.widget.ScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
