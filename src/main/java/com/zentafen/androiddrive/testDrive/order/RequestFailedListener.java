/*
 * Dialog button handler for the generic request-failure alert in OrderResponseHandler: it opens
 * MainActivity and then finishes the current activity.
 */
package com.zentafen.androiddrive.testDrive.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.zentafen.androiddrive.MainActivity;

class RequestFailedListener implements DialogInterface.OnClickListener {
	final OrderResponseHandler owner;
	private final Activity activity;
	
	RequestFailedListener(OrderResponseHandler owner, Activity activity){
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent menuIntent = new Intent(activity,
				MainActivity.class);
		activity.startActivity(menuIntent);
		// Finishing after starting MainActivity removes the failed order screen from the back
		// stack.
		activity.finish();
	}
}
