/*
 * Button listener that finishes CreditAddSecondActivity on any button of its dialog. The dialog
 * and the button index are ignored.
 */
package com.zentafen.androiddrive.my.credit;

import android.content.DialogInterface;

class CreditDialogCloseListener implements android.content.DialogInterface.OnClickListener {

	final CreditAddSecondActivity activity;

	CreditDialogCloseListener(CreditAddSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
