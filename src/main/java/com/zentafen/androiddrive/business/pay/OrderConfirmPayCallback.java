/*
 * Reacts to a payment result started from OrderConfirmActivity. Success opens PayCompleteActivity
 * with the current order under borderentity_key, and failure shows the message PayManager
 * supplied.
 */
package com.zentafen.androiddrive.business.pay;

import android.content.Intent;

import com.zentafen.androiddrive.utils.PayManager;

class OrderConfirmPayCallback implements PayManager.PayCallback {
    final OrderConfirmActivity activity;

    OrderConfirmPayCallback(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(activity, PayCompleteActivity.class);
        intent.putExtra("borderentity_key", activity.order);
        activity.startActivity(intent);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showToast(message);
    }
}
