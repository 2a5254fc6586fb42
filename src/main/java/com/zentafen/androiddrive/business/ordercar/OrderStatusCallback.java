/*
 * Re-enables the submit button when an order submission reports back, whatever the status, and
 * logs the status and order codes.
 */
package com.zentafen.androiddrive.business.ordercar;

import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.OrderHelper;

class OrderStatusCallback implements OrderHelper.OrderSubmitCallback {
    final BaseOrderCarActivity activity;

    OrderStatusCallback(BaseOrderCarActivity baseOrderCarActivity) {
        this.activity = baseOrderCarActivity;
    }

    @Override
    public void onResult(int status_code, int order_code) {
        // Both clickable and enabled are restored, so the button accepts taps again.
        this.activity.submitButton.setClickable(true);
        this.activity.submitButton.setEnabled(true);
        LogUtils.debug("", "---status_code:" + status_code + ",order_code:" + order_code);
    }
}
