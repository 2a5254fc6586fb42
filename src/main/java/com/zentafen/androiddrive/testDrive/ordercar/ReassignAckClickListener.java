/*
 * OK handler of the reassignment notice. It restarts order-state polling for the current
 * serviceOrderId, which OrderStateCallback stopped before showing the notice.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.content.DialogInterface;

/**
 * OK button click listener for reassignment.
 */
class ReassignAckClickListener implements DialogInterface.OnClickListener {

    final OrderStateCallback parent;

    ReassignAckClickListener(OrderStateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.pollOrderState(parent.activity.orderInfo.serviceOrderId);
    }
}
