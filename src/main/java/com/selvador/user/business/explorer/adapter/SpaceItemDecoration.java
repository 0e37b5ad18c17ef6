/*
 * Gives every RecyclerView item the same fixed pixel margins, one value per side.
 */
package com.selvador.user.business.explorer.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间距（像素）：一个值时只加在每项下方，四个值时为左、上、右、下
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SpaceItemDecoration(int space) {
        // Only the bottom side is set. For example, new SpaceItemDecoration(16) leaves 16 px under
        // each item, the last one included, and nothing above the first.
        this(0, 0, 0, space);
    }

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // set replaces the whole rect on each call, so earlier values are overwritten, not added
        // to. The item's position is never consulted.
        outRect.set(left, top, right, bottom);
    }
}
