/*
 * A ScrollView that reports each scroll position and its own height to an optional listener. It
 * also fires a load-more callback when the bottom of its first child is reached. After that,
 * canQuery stays false until the caller calls canQry, so scrolling while at the bottom does not
 * trigger repeated loads.
 */
package com.selvador.user.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.selvador.user.common.view.listener.OnLoadMoreDataListener;

/**
 * 滚动到底部时加载更多的 ScrollView：加载一次后需调用 canQry() 才会再次加载
 */
public class MyScrollView extends ScrollView {

    private OnLoadMoreDataListener loadMoreListener;
    private OnScrollListener scrollListener;
    private boolean canQuery = true;

    public interface OnScrollListener {
        /**
         * @param scrollY  当前滚动位置
         * @param sVheight ScrollView 的高度
         */
        void onScroll(int scrollY, int sVheight);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 上一页已返回，允许再次加载
     */
    public void canQry() {
        canQuery = true;
    }

    public void onLoadMoreData(OnLoadMoreDataListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(t, getHeight());
        }
        View child = getChildAt(0);
        // The bottom counts as reached when the scroll offset plus the viewport height reaches the
        // child's measured height. Example: with a 3000 px child and a 1000 px viewport, it fires
        // once t is 2000 or more.
        if (child != null && t + getHeight() >= child.getMeasuredHeight() && canQuery && loadMoreListener != null) {
            // The flag is cleared before the callback, so scroll events that arrive during loading
            // do not fire it again.
            canQuery = false;
            loadMoreListener.loadMoreData();
        }
    }
}
