/*
 * Turns a RecyclerView into a pager that moves one page at a time and keeps the index of the page
 * on screen. A PagerSnapHelper settles each scroll on one child. When scrolling goes idle,
 * updatePosition asks the helper which view it snapped to and passes that view's adapter position
 * to setCurrent. Programmatic scrolls call setCurrent directly with the requested position.
 * setCurrent is the single place that changes currentPosition and tells every registered
 * OnPageChangedListener the old and new index.
 */
package com.selvador.user.business.contacts.customview;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that stops on one whole page (the centred child) after each fling or scroll and
 * reports page changes.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> pageListeners = new ArrayList<>();
    /**
     * Starts at 0, so a first settle on page 0 notifies no listener.
     */
    private int currentPosition = 0;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor chains into this one, so attaching here gives snapping to views built
        // in code and to views inflated from XML.
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state is acted on, so listeners hear of a move once the scroll has
                // settled, not while dragging or settling.
                if (newState == SCROLL_STATE_IDLE) {
                    updatePosition();
                }
            }
        });
    }

    /**
     * Listeners are kept in the order they are added and are not de-duplicated, so adding the same
     * one twice makes it fire twice.
     */
    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageListeners.add(listener);
    }

    /**
     * The 0-based position of the page shown now.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        // The position is recorded as soon as the scroll starts. If the scroll settles there, the
        // idle check finds it unchanged and sends nothing more.
        setCurrent(position);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        setCurrent(position);
    }

    private void updatePosition() {
        if (getLayoutManager() == null) {
            return;
        }
        // findSnapView gives null when there is nothing to snap to, for example when there are no
        // children.
        View snapped = snapHelper.findSnapView(getLayoutManager());
        if (snapped != null) {
            setCurrent(getChildAdapterPosition(snapped));
        }
    }

    private void setCurrent(int position) {
        // NO_POSITION is what a view with no known adapter position reports. Ignoring it, and
        // ignoring an unchanged position, means listeners hear only real moves.
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        int old = currentPosition;
        currentPosition = position;
        // Looping over a copy lets a listener add another listener during the callback without a
        // ConcurrentModificationException. A listener added that way is first called on the next
        // change.
        for (OnPageChangedListener listener : new ArrayList<>(pageListeners)) {
            listener.OnPageChanged(old, position);
        }
    }
}
