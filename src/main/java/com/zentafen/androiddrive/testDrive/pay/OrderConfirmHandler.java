package com.zentafen.androiddrive.testDrive.pay;

import android.os.Handler;
import android.os.Message;

class OrderConfirmHandler extends Handler {

    final TestDriveOrderConfirmActivity activity;

    OrderConfirmHandler(TestDriveOrderConfirmActivity activity) {
        this.activity = activity;
    }

    /**
     * Codes 888, 889 and 890 must match what the activity posts: after a comment (889) the
     * comment state is redrawn, after the payment detail (890) the bill shows as under review.
     * Other codes are ignored.
     */
    public void handleMessage(Message msg) {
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
