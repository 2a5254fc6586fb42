/*
 * OK handler of the low-balance dialog. It stores the chosen driver in orderInfo, opens the
 * payment method screen with that order and then closes the decide screen.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.content.DialogInterface;
import android.content.Intent;

import com.zentafen.androiddrive.testDrive.pay.TestDrivePayMethodActivity;

/**
 * OK button click listener for payment confirmation dialog.
 */
class PayConfirmClickListener implements DialogInterface.OnClickListener {

    final OrderStateCallback parent;
    private final int driverId;

    PayConfirmClickListener(OrderStateCallback parent, int driverId) {
        this.parent = parent;
        this.driverId = driverId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(parent.activity, TestDrivePayMethodActivity.class);
        // driverId is written before putExtra so that the order passed as "data" carries it.
        parent.activity.orderInfo.driverId = driverId;
        intent.putExtra("data", parent.activity.orderInfo);
        intent.putExtra("_source", "user_select");
        parent.activity.startActivity(intent);
        // Finishing here means Back from payment does not return to driver selection.
        parent.activity.finish();
    }
}
