/*
 * Positive-button handler for the alert that OrderResponseHandler shows on result code 451, and it
 * keeps a reference to that handler.
 */
package com.zentafen.androiddrive.testDrive.order;

import android.content.DialogInterface;

class StartTimePassedListener implements DialogInterface.OnClickListener {

	final OrderResponseHandler owner;
	
	StartTimePassedListener(OrderResponseHandler owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
