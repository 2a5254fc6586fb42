/*
 * Finishes the CreditAddSecondActivity held by the given handler when the connection-failure
 * dialog is clicked, whichever button it is.
 */
package com.zentafen.androiddrive.my.credit;

import android.content.DialogInterface;

class ConnectFailExitListener implements android.content.DialogInterface.OnClickListener {

	final CreditAddSecondHandler handler;

	ConnectFailExitListener(CreditAddSecondHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.handler.activity.finish();
	}
}
