/*
 * Click listener that cancels the order through the pay-method activity's cancelOrder.
 */
package com.zentafen.androiddrive.bus.my;

import android.view.View;

class PaySubmitListener implements View.OnClickListener {

    final BusPayMethodActivity activity;

    PaySubmitListener(BusPayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelOrder();
    }
}
