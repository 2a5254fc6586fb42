/*
 * One-shot layout callback that moves the train screen's pager to a stored page once the window
 * has been laid out.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final OrderCarTrainActivity activity;
    private final int pageIndex;

    GlobalLayoutListener(OrderCarTrainActivity activity, int pageIndex) {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so later layout passes cannot keep forcing the pager
        // back to pageIndex after the user switches pages.
        activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.pager.setCurrentItem(pageIndex);
    }
}
