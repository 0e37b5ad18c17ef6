// Stand-in for LRecyclerView (com.github.jdsjlzx): asked to reload the list from its start.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
