package com.zentafen.androiddrive.my.credit;

import android.content.DialogInterface;

/**
 * Does the same as CreditDialogFinishListener: finishes the activity on any button.
 */
class CreditDialogCloseListener implements android.content.DialogInterface.OnClickListener {

	final CreditAddSecondActivity activity;

	CreditDialogCloseListener(CreditAddSecondActivity creditaddsecondactivity) {
		this.activity = creditaddsecondactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		this.activity.finish();
	}
}
