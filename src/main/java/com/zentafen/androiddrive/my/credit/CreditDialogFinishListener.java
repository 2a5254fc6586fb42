/*
 * Finishes the held CreditAddSecondActivity on any dialog button press. Its body matches
 * CreditDialogCloseListener's, ignoring which dialog and button fired.
 */
package com.zentafen.androiddrive.my.credit;

import android.content.DialogInterface;

class CreditDialogFinishListener implements android.content.DialogInterface.OnClickListener {

	final CreditAddSecondActivity activity;

	CreditDialogFinishListener(CreditAddSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
