/*
 * A SwipeRefreshLayout that stops intercepting a gesture once it turns horizontal, leaving that
 * touch to children that scroll sideways. Vertical or undecided moves go to the base class, which
 * handles the pull to refresh.
 */
package com.selvador.user.common.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新：只有明显的竖向下拉才开始刷新，横向滑动（轮播图）交给子视图
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontal;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // The direction is reset on each new gesture, so an earlier horizontal gesture
                // does not affect this one.
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is classed as horizontal, none of its remaining moves are
                // intercepted.
                if (horizontal) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // A move counts as horizontal when dx is past the touch slop and larger than dy.
                // Example: with a slop of 16, dx 20 and dy 5 is horizontal, but dx 20 and dy 30
                // goes to the base class.
                if (dx > touchSlop && dx > dy) {
                    horizontal = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
