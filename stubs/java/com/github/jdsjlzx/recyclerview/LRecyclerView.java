// Stand-in for LRecyclerView (com.github.jdsjlzx): a RecyclerView with refresh, load-more at the end, "no more" state and an empty view.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * This stub handles no pull-down gesture, so a refresh starts only from refresh(), unlike
 * LRecyclerView, which also starts one when the list is pulled down.
 */
public class LRecyclerView extends RecyclerView {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean noMore;
    private boolean refreshing;
    private boolean loadingMore;
    private View emptyView;
    private int footerIndicatorColor;
    private int footerHintColor;
    private int footerBackgroundColor;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).host = this;
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        checkEmpty();
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
        checkEmpty();
    }

    private int dataCount() {
        Adapter adapter = getAdapter();
        if (adapter instanceof LRecyclerViewAdapter) {
            return ((LRecyclerViewAdapter) adapter).getInnerAdapter().getItemCount();
        }
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void checkEmpty() {
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = dataCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /** Colours (resource ids) of the load-more footer's indicator, text and background. */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        this.footerIndicatorColor = indicatorColor;
        this.footerHintColor = hintColor;
        this.footerBackgroundColor = backgroundColor;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    void bindFooter(TextView footer) {
        if (footerHintColor != 0) {
            footer.setTextColor(getResources().getColor(noMore ? footerHintColor : footerIndicatorColor));
        }
        if (footerBackgroundColor != 0) {
            footer.setBackgroundColor(getResources().getColor(footerBackgroundColor));
        }
        footer.setText(noMore ? "没有更多了" : "正在加载...");
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        this.loadingMore = false;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /** Starts a reload from the list's start, as a pull-down would. */
    public void refresh() {
        if (refreshListener == null) {
            return;
        }
        refreshing = true;
        noMore = false;
        scrollToPosition(0);
        refreshListener.onRefresh();
    }

    /** Ends the refresh or load-more that is running; pageSize is the size of a full page. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loadingMore = false;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || noMore || refreshing || loadingMore || loadMoreListener == null) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof LinearLayoutManager) || dataCount() == 0) {
            return;
        }
        if (((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }
}
