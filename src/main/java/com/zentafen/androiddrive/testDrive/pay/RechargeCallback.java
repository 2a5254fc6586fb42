/*
 * PayManager callback for a recharge from TestDrivePayMethodActivity. On success it shows a toast,
 * retargets the activity's intent to TestDriveCurrentJourneyActivity, starts it and finishes the
 * pay screen. On failure it only shows the given message and stays on screen.
 */
package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.testDrive.journey.TestDriveCurrentJourneyActivity;
import com.zentafen.androiddrive.utils.PayManager;

class RechargeCallback implements PayManager.PayCallback {
    final TestDrivePayMethodActivity activity;

    RechargeCallback(TestDrivePayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.showToast(" 充值成功");
        activity.intent.setClass(activity, TestDriveCurrentJourneyActivity.class);
        activity.startActivity(activity.intent);
        activity.finish();
    }

    @Override
    public void onFailure(int code, String msg) {
        activity.showToast(msg);
    }

}
