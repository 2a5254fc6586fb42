package com.zentafen.androiddrive.my.credit;

import android.content.DialogInterface;

/**
 * Finishes the activity whichever dialog button is pressed.
 */
class CreditDialogFinishListener implements android.content.DialogInterface.OnClickListener {

	final CreditAddSecondActivity activity;

	CreditDialogFinishListener(CreditAddSecondActivity creditaddsecondactivity) {
		this.activity = creditaddsecondactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		this.activity.finish();
	}
}
