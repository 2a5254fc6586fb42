/*
 * Records through GuidePrefs that the guide has been shown. This happens only when the guide view
 * reports that it is gone, so the flag is set after the guide has left the screen.
 */
package com.zentafen.androiddrive.business.pay;

import com.zentafen.androiddrive.view.guide.GuideView;
import com.zentafen.androiddrive.view.guide.GuidePrefs;

/**
 * Listener called when the guide view is gone.
 */
class OrderConfirmListener implements GuideView.OnGuideViewGoneListener {
    final OrderConfirmActivity activity;

    OrderConfirmListener(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGuideViewGone(GuideView guideView) {
        GuidePrefs.markGuideShown(activity);
    }
}
