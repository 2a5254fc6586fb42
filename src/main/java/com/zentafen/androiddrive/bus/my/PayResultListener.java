/*
 * Receives PayManager results on the pay-method screen. Success fetches the order only while a
 * balance payment is in progress. Failure toasts the message and, on code 417, leaves the screen.
 * Cancel reloads the order.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Intent;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.MyOrderActivity;
import com.zentafen.androiddrive.bus.pay.PayManager;

class PayResultListener implements PayManager.PayCallback {

    final BusPayMethodActivity activity;

    PayResultListener(BusPayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        if (activity.balancePaying) {
            activity.fetchOrder(activity.orderId);
        }

    }

    @Override
    public void onFailure(int code, String errMsg) {
        activity.showToast(errMsg);
        // On code 417 the screen finishes if it was opened from MyOrderActivity or MainActivity;
        // otherwise MainActivity is started without finishing this screen.
        if (417 == code) {
            if (activity.source == MyOrderActivity.class
                    || activity.source == MainActivity.class) {
                activity.finish();
            } else {
                activity.startActivity(new Intent(activity,
                        MainActivity.class));
            }
        }
    }

    @Override
    public void onCancel() {
        activity.reloadOrder();
    }
}
