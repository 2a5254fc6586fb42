/*
 * Receives step results from the order submitter, re-enables the submit button at every step and
 * logs the step with its result.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import com.zentafen.androiddrive.testDrive.order.OrderSubmitter;
import com.zentafen.androiddrive.utils.LogUtils;

class OrderStatusCallback implements OrderSubmitter.StepCallback {
    final BaseOrderCarActivity activity;

    OrderStatusCallback(BaseOrderCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStep(int step, int result) {
        // Clickable and enabled are both restored on each step, whatever the result, so the user
        // can tap submit again.
        this.activity.submitButton.setClickable(true);
        this.activity.submitButton.setEnabled(true);
        LogUtils.debug("", "---step:" + step + ",result:" + result);
    }
}
