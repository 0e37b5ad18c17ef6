/*
 * Listens for SwipeListLayout status changes and the start of open and close animations; none of
 * its handlers changes any state or view.
 */
package com.selvador.user.business.archives.view;

public class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

    private SwipeListLayout slipListLayout;

    @Override
    public void onStatusChanged(SwipeListLayout.Status status) {
        SwipeListLayout.Status openStatus = SwipeListLayout.Status.Open;
    }

    @Override
    public void onStartCloseAnimation() {

    }

    @Override
    public void onStartOpenAnimation() {

    }
}
