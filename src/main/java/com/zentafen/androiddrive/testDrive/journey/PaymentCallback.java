/*
 * Handles the payment result for the payment detail activity. Success opens the pay-complete
 * screen with the order under "borderentity_key", the same extra key the order detail screen
 * reads. Failure toasts the message returned by the payment manager.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.content.Intent;

import com.zentafen.androiddrive.testDrive.pay.TestDrivePayCompleteActivity;
import com.zentafen.androiddrive.utils.PayManager;

class PaymentCallback implements PayManager.PayCallback {
    final TestDrivePaymentDetailActivity activity;

    PaymentCallback(TestDrivePaymentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(activity, TestDrivePayCompleteActivity.class);
        intent.putExtra("borderentity_key", activity.order);
        activity.startActivity(intent);
    }

    @Override
    public void onFailure(int code, String msg) {
        activity.showToast(msg);
    }
}
