/*
 * Receives the payment result for the order confirmation screen. Success opens the pay-complete
 * screen with the order, and failure shows the error message as a toast.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Intent;

import com.zentafen.androiddrive.utils.PayManager.PayCallback;

class OrderConfirmPayResultListener implements PayCallback {

    final TestDriveOrderConfirmActivity activity;

    OrderConfirmPayResultListener(TestDriveOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(activity, TestDrivePayCompleteActivity.class);
        // orderEntity is read when payment succeeds, not when the listener is built.
        intent.putExtra("borderentity_key", activity.orderEntity);
        activity.startActivity(intent);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        activity.showToast(errorMsg);
    }
}
