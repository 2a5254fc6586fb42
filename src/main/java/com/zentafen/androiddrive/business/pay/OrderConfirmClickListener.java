/*
 * Forwards a click on the bound view to OrderConfirmActivity.blacklistDriver, with no checks of
 * its own.
 */
package com.zentafen.androiddrive.business.pay;

import android.view.View;

/**
 * Click listener that blacklists the driver.
 */
class OrderConfirmClickListener implements View.OnClickListener {
    final OrderConfirmActivity activity;

    OrderConfirmClickListener(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.blacklistDriver();
    }
}
