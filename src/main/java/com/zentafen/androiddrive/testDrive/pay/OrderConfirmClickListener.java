/*
 * Click listener for the order-confirm screen that ignores which view was clicked and calls the
 * activity's blacklistDriver method on every click.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.view.View;

class OrderConfirmClickListener implements View.OnClickListener {

    final TestDriveOrderConfirmActivity activity;

    OrderConfirmClickListener(TestDriveOrderConfirmActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View view) {
		activity.blacklistDriver();
		return;
	}
}
