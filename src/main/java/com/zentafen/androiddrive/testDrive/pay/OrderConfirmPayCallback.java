/*
 * When the guide overlay on the order confirmation screen disappears, GuidePrefs records that it
 * was shown, using the activity as context.
 */
package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.view.guide.GuidePrefs;
import com.zentafen.androiddrive.view.guide.GuideView;
import com.zentafen.androiddrive.view.guide.GuideView.OnGuideViewGoneListener;

class OrderConfirmPayCallback implements OnGuideViewGoneListener {

    final TestDriveOrderConfirmActivity activity;

    OrderConfirmPayCallback(TestDriveOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGuideViewGone(GuideView guideView) {
        GuidePrefs.markGuideShown(activity);
    }
}
