/*
 * Declares a single no-argument callback, returning nothing, for implementers to supply.
 */
package com.selvador.user.common.view.listener;

public interface OnLoadRefreshLister {

	void loadRreshData();

}
