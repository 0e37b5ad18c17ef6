// Stand-in for LRecyclerView (com.github.jdsjlzx): asked for the next page when the list's end is shown.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
