/*
 * A vertical list view built on UltimateRecyclerView that adds a load-more footer and switches it
 * between loading and done states. Every constructor sets a linear layout manager, and setAdapter
 * keeps its own reference to the adapter so the footer can be reached later. Registering a
 * load-more listener installs the footer, and then noMoreLoad or doneLoad(String) pick which
 * footer section shows.
 */
package com.selvador.user.common.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

public class RecyclerView extends UltimateRecyclerView {

    private UltimateViewAdapter mAdapter;

    public RecyclerView(Context context) {
        super(context);
        init();
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void setAdapter(UltimateViewAdapter mAdapter) {
        super.setAdapter(mAdapter);
        this.mAdapter = mAdapter;
    }

    public void enableLoadmore() {
        // The footer is only installed when an adapter is already set, so the adapter must be set
        // before the load-more listener, or no footer appears.
        if (getAdapter() != null && getAdapter() instanceof UltimateViewAdapter) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_load_footer, null);
            mAdapter.setCustomLoadMoreView(view);
        }
    }

    public void enableItemDivider() {
        addItemDividerDecoration(getContext());

    }

    public void noMoreLoad(boolean noMoreLoad) {
        // Returns quietly if no adapter or footer is installed yet, so calling this early changes
        // nothing.
        if (mAdapter == null || mAdapter.getCustomLoadMoreView() == null) {
            return;
        }
        if (noMoreLoad) {
            mAdapter.getCustomLoadMoreView().findViewById(R.id.layoutLoad).setVisibility(GONE);
            mAdapter.getCustomLoadMoreView().findViewById(R.id.layoutDone).setVisibility(VISIBLE);
        } else {
            mAdapter.getCustomLoadMoreView().findViewById(R.id.layoutLoad).setVisibility(VISIBLE);
            mAdapter.getCustomLoadMoreView().findViewById(R.id.layoutDone).setVisibility(GONE);
        }
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        super.setOnLoadMoreListener(onLoadMoreListener);
        enableLoadmore();
    }

    // Stops refreshing and shows the "done" footer once all of the given total count is loaded.
    public void doneLoad(String count) {
        setRefreshing(false);
        if (mAdapter != null) {
            // Example: a count of "20" with 20 items gives 20 >= 20, so the done section shows;
            // with 15 items the loading section stays visible.
            int displayCount = Utils.StringToNumber(count).intValue();
            noMoreLoad(mAdapter.getAdapterItemCount() >= displayCount ? true : false);
        }
    }

    public void doneLoad() {
        setRefreshing(false);
    }
}
