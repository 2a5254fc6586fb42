package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.guide.view.GuidePrefs;
import com.zentafen.androiddrive.guide.view.GuideView;
import com.zentafen.androiddrive.guide.view.GuideView.OnGuideViewGoneListener;

class OrderConfirmPayCallback implements OnGuideViewGoneListener {

    final TestDriveOrderConfirmActivity activity;

    OrderConfirmPayCallback(TestDriveOrderConfirmActivity activity) {
        this.activity = activity;
    }

    /**
     * Marks the guide as shown through GuidePrefs each time the guide view goes away.
     */
    @Override
    public void onGuideViewGone(GuideView guideView) {
        GuidePrefs.markGuideShown(activity);
    }
}
