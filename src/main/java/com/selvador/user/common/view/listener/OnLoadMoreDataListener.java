/*
 * Declares a single no-argument callback, returning nothing, for implementers to supply.
 */
package com.selvador.user.common.view.listener;

/**
 * 加载更多的接口
 *
 */
public interface OnLoadMoreDataListener {
	
	void loadMoreData();

}
