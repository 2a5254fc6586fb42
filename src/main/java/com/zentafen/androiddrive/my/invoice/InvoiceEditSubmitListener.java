/*
 * Click listener whose only action is to open the edit activity's location picker through
 * openLocationPicker.
 */
package com.zentafen.androiddrive.my.invoice;

import android.view.View;

class InvoiceEditSubmitListener implements View.OnClickListener {
	final InvoiceEditActivity activity;

	InvoiceEditSubmitListener(InvoiceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openLocationPicker();
	}
}
