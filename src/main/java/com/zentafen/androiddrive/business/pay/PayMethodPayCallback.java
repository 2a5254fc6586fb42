/*
 * Handles the payment result on PayMethodActivity. Success shows a toast, reuses the activity's
 * intent to open CurrentJourneyActivity and finishes this screen. Failure shows PayManager's
 * message.
 */
package com.zentafen.androiddrive.business.pay;

import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.utils.PayManager;

/**
 * Payment result callback for the pay method page.
 */
class PayMethodPayCallback implements PayManager.PayCallback{
    final PayMethodActivity activity;

    PayMethodPayCallback(PayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.showToast(" 充值成功");
        // setClass redirects the incoming intent, so its extras go on to the journey screen.
        activity.intent.setClass(activity, CurrentJourneyActivity.class);
        activity.startActivity(activity.intent);
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showToast(message);
    }
}
