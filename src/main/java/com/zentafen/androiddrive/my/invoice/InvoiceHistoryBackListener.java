package com.zentafen.androiddrive.my.invoice;

import android.view.View;

/**
 * Back button on the history screen; closes it.
 */
class InvoiceHistoryBackListener implements View.OnClickListener {
	final InvoiceHistoryActivity activity;

	InvoiceHistoryBackListener(InvoiceHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
