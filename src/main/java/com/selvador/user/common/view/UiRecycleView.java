/*
 * Wraps a vertical RecyclerView, created here, inside pull-to-refresh. A scroll listener calls
 * onLoadMore when the user scrolls down, no refresh is running, and the adapter's last item is
 * visible. The adapter, item decorations and load-more listener all reach the list through the
 * setters.
 */
package com.selvador.user.common.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

/**
 * 下拉刷新的竖向列表：滑到最后一项时通知加载更多
 */
public class UiRecycleView extends SwipeRefreshLayout {

    /**
     * The list is built in the constructor and filled only through setAdapter and
     * addItemDecoration; callers get no other handle on it.
     */
    private final android.support.v7.widget.RecyclerView recyclerView;
    private OnLoadMoreListener loadMoreListener;

    public UiRecycleView(Context context) {
        this(context, null);
    }

    public UiRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new android.support.v7.widget.RecyclerView(context);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView view, int dx, int dy) {
                // This test runs on every downward scroll callback, so onLoadMore can be called
                // repeatedly while the last item stays in view. Listeners should tolerate repeated
                // calls.
                if (dy > 0 && loadMoreListener != null && !isRefreshing()
                        && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setAdapter(android.support.v7.widget.RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(android.support.v7.widget.RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
