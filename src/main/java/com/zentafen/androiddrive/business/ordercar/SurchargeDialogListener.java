package com.zentafen.androiddrive.business.ordercar;

import android.content.DialogInterface;

/**
 * Button of the auto-assigned driver notice; polling has stopped already, so it loads the order
 * and opens its trip with the assigned driver.
 */
class SurchargeDialogListener implements DialogInterface.OnClickListener {
  final OrderStateCallback owner;

  SurchargeDialogListener(OrderStateCallback callback) {
    owner = callback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.activity.loadDriverDetail(owner.activity.orderData.serviceOrderId);

  }
}
