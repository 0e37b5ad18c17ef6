/*
 * Alias for the explorer page's spacing decoration, passing the pixel space straight through.
 */
package com.selvador.user.common.utils;

/**
 * 列表项下方的间距（像素），与发现页用的同一装饰
 */
public class SpaceItemDecoration extends com.selvador.user.business.explorer.adapter.SpaceItemDecoration {

    public SpaceItemDecoration(int space) {
        super(space);
    }
}
