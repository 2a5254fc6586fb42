/*
 * Confirm button of the cancel dialog: each click sends the popup's current order to cancelOrder.
 */
package com.zentafen.androiddrive.testDrive.popup;

import android.view.View;

class ConfirmCancelListener implements View.OnClickListener {

	final JourneyMorePopup popup;

	ConfirmCancelListener(JourneyMorePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.cancelOrder(this.popup.order);
	}
}
