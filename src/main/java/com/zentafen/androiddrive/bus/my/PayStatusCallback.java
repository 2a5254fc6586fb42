/*
 * Reacts to PayManager results on the line detail screen. Success queries the order's status.
 * Failure clears submitting and toasts the message. Cancel does nothing, so submitting stays as it
 * was.
 */
package com.zentafen.androiddrive.bus.my;

import android.util.Log;

import com.zentafen.androiddrive.bus.pay.PayManager;

class PayStatusCallback implements PayManager.PayCallback {

    final BusLineDetailInfoActivity activity;

    PayStatusCallback(BusLineDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // orderId is the id CreateOrderCallback stored.
        activity.queryOrderStatus(activity.orderId);

    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        Log.d("bus", "支付失败" + errCode);
        activity.submitting = false;
        activity.showToast(errMsg);
    }

    @Override
    public void onCancel() {

    }
}
