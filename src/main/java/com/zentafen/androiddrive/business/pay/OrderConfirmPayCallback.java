package com.zentafen.androiddrive.business.pay;

import android.content.Intent;

import com.zentafen.androiddrive.utils.PayManager;

class OrderConfirmPayCallback implements PayManager.PayCallback {
    final OrderConfirmActivity activity;

    OrderConfirmPayCallback(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaySuccess() {
        Intent intent = new Intent(activity, PayCompleteActivity.class);
        intent.putExtra("borderentity_key", activity.order);
        activity.startActivity(intent);
    }

    @Override
    public void onPayFailure(int statusCode, String message) {
        activity.showToast(message);
    }
}
