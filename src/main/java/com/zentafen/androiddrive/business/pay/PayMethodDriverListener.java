/*
 * Forwards a click on the bound view to PayMethodActivity.cancelOrder, with no checks of its own.
 */
package com.zentafen.androiddrive.business.pay;

import android.view.View;

/**
 * Click listener that cancels the order.
 */
class PayMethodDriverListener implements View.OnClickListener {
    final PayMethodActivity activity;

    PayMethodDriverListener(PayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelOrder();
    }
}
