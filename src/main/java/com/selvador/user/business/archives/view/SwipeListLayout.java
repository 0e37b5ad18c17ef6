/*
 * Turns a FrameLayout row into a swipe-to-reveal item: the last child slides left over the first,
 * and the first child's width sets how far it opens. Touch handling claims sideways drags, moves
 * the top child, and on lift snaps it open or shut through setStatus, which also informs the
 * listener. With fewer than two children no view moves.
 */
package com.selvador.user.business.archives.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that slides sideways: the first child is the action area (e.g. "删除") lying under
 * the right edge, the last child the row's content on top. Swiping left opens the row, swiping
 * right closes it.
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    private Status status = Status.Close;
    private OnSwipeStatusListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Top child's offset at ACTION_DOWN, so a drag on an open row continues from -actionWidth
     * instead of jumping back to 0.
     */
    private float startTranslation;
    private boolean dragging;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    public Status getStatus() {
        return status;
    }

    private View front() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Read from the laid-out width, so it is 0 before the first layout pass, and an Open requested
     * then leaves the row at offset 0.
     */
    private int actionWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    /**
     * Opens or closes the row, sliding when smooth is true, and tells the listener.
     */
    public void setStatus(Status newStatus, boolean smooth) {
        View front = front();
        float target = newStatus == Status.Open ? -actionWidth() : 0;
        // Both start callbacks fire on every call, even when the row is already in newStatus;
        // onStatusChanged below fires only on a real change.
        if (listener != null) {
            if (newStatus == Status.Open) {
                listener.onStartOpenAnimation();
            } else {
                listener.onStartCloseAnimation();
            }
        }
        if (front != null) {
            if (smooth) {
                front.animate().translationX(target).setDuration(200).start();
            } else {
                front.setTranslationX(target);
            }
        }
        boolean changed = status != newStatus;
        status = newStatus;
        if (changed && listener != null) {
            listener.onStatusChanged(newStatus);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (front() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Recorded here as well as in onTouchEvent because, when a child consumes
                // ACTION_DOWN, this view's onTouchEvent never sees the down.
                startTranslation = front().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Claims the drag only when sideways movement wins. E.g. with slop 16 px, dx -30
                // and dy 10 start it, while dx -30 and dy 40 leave the gesture to a vertical list.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, which receives
        // ACTION_CANCEL, and later moves arrive at onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View front = front();
        if (front == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = front.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float t = startTranslation + ev.getX() - downX;
                front.setTranslationX(Math.max(-actionWidth(), Math.min(0, t)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Opens when more than half the action area shows. Offset -100 with width 180
                // gives 100 > 90, so Open; offset -90 is not greater, so Close.
                boolean open = -front.getTranslationX() > actionWidth() / 2f;
                setStatus(open ? Status.Open : Status.Close, true);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
