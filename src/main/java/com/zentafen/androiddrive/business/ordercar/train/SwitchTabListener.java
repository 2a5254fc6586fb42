/*
 * Moves the train screen's pager to page 0 or 1 when the left or right side of the switch is
 * tapped.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import com.zentafen.androiddrive.view.SwitchButtonView;

class SwitchTabListener implements SwitchButtonView.SwitchListener {
    final OrderCarTrainActivity activity;

    SwitchTabListener(OrderCarTrainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftSelected() {
        // Scrolling is turned on only for this animated move and turned off again, so the pager is
        // left non-scrollable after each switch.
        activity.pager.setIsCanScroll(true);
        activity.pager.setCurrentItem(0, true);
        activity.pager.setIsCanScroll(false);
    }

    @Override
    public void onRightSelected() {
        activity.pager.setIsCanScroll(true);
        activity.pager.setCurrentItem(1, true);
        activity.pager.setIsCanScroll(false);
    }
}
