package com.zentafen.androiddrive.my.invoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the edit screen when the invoice history has loaded after a submit.
 */
class InvoiceCloseReceiver extends BroadcastReceiver {
	final InvoiceEditActivity activity;

	InvoiceCloseReceiver(InvoiceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
