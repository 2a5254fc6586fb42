/*
 * Ends an order submission by re-enabling the submit button that submitOrder disabled, whatever
 * the status, and logs the status and order codes.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.OrderHelper;

class OrderStatusCallback implements OrderHelper.OrderSubmitCallback {
    final BaseOrderCarFragment mFragment;

    OrderStatusCallback(BaseOrderCarFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onResult(int statusCode, int orderCode) {
        this.mFragment.submitButton.setClickable(true);
        this.mFragment.submitButton.setEnabled(true);
        LogUtils.debug("", "---status_code:" + statusCode + ",order_code:" + orderCode);
    }
}
