/*
 * Handles the button of the insufficient-balance dialog. It records the chosen driver in the order
 * data, opens PayMethodActivity with that data and the source user_select, and closes the
 * selection screen.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.content.DialogInterface;
import android.content.Intent;

import com.zentafen.androiddrive.business.pay.PayMethodActivity;

class PayConfirmListener implements DialogInterface.OnClickListener {
  private final int driverId;
  final OrderStateCallback owner;

  PayConfirmListener(OrderStateCallback callback, int driverId) {
    owner = callback;
    this.driverId = driverId;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    Intent intent = new Intent(owner.activity, PayMethodActivity.class);
    // Set before putExtra so that the order data handed to the payment screen names this driver.
    owner.activity.orderData.driverId = driverId;
    intent.putExtra("data", owner.activity.orderData);
    intent.putExtra("_source", "user_select");
    owner.activity.startActivity(intent);
    owner.activity.finish();

  }
}
