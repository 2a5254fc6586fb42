package com.zentafen.androiddrive.business.ordercar;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 1 starts the countdown, 2 starts polling the bidding drivers and the order state, 3 shows the
 * tool bar. Other codes are ignored.
 */
class UserDecideHandler extends Handler {
    final UserDecideActivity activity;

    UserDecideHandler(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.startCountdown();
                break;
            case 2:
                activity.loadDriverList();
                activity.loadOrderState(activity.orderData.serviceOrderId);
                break;
            case 3:
                activity.viewTool.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
