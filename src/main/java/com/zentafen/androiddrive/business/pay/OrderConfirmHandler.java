/*
 * Routes messages posted to OrderConfirmActivity's handler to activity methods by code: 888 opens
 * the payment detail, 889 refreshes the comment state and 890 shows the auditing view.
 */
package com.zentafen.androiddrive.business.pay;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for order confirmation messages.
 */
class OrderConfirmHandler extends Handler {
    final OrderConfirmActivity activity;

    OrderConfirmHandler(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other code is ignored.
        switch (msg.what) {
            case 888:
                activity.openPaymentDetail();
                break;
            case 889:
                activity.updateCommentState();
                break;
            case 890:
                activity.showAuditing();
                break;
        }
    }
}
