package com.zentafen.androiddrive.business.journey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "time_up_cancel_order": the order being set up was cancelled, so the passenger page
 * closes.
 */
class CancelServiceReceiver extends BroadcastReceiver {
	final ChangePassengerActivity activity;

	CancelServiceReceiver(ChangePassengerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
