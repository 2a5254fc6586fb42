package com.zentafen.androiddrive.testDrive.pay;

import android.os.Handler;
import android.os.Message;

class OrderConfirmHandler extends Handler {

    final TestDriveOrderConfirmActivity activity;

    OrderConfirmHandler(TestDriveOrderConfirmActivity activity) {
        this.activity = activity;
    }

    /**
     * Codes 888, 889 and 890 must match what the activity posts. Other codes are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 888:
                activity.updateCommentState();
                break;

            case 889:
                activity.showAuditing();
                break;

            case 890:
                activity.openPaymentDetail();
                break;
        }
    }
}
