package com.zentafen.androiddrive.business.ordercar;

import android.content.DialogInterface;

/**
 * Button of the auto-assigned driver notice; stops order status tracking for the current order.
 */
class SurchargeDialogListener implements DialogInterface.OnClickListener {
  final OrderStateCallback owner;

  SurchargeDialogListener(OrderStateCallback callback) {
    owner = callback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.activity.cancelOrderStateTracking(owner.activity.orderData.serviceOrderId);

  }
}
