/*
 * Click listener that cancels the current order by calling cancelOrder on the pay-method activity.
 */
package com.zentafen.androiddrive.bus.my;

import android.view.View;

class PayConfirmClickListener implements View.OnClickListener {

    final BusPayMethodActivity activity;

    PayConfirmClickListener(BusPayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelOrder();
    }
}
