/*
 * Runnable that, when run, shows a toast through DialogFacade using the activity's context field.
 */
package com.zentafen.androiddrive.my.credit;

import com.zentafen.androiddrive.utils.DialogFacade;

class CreditStartRunnable implements Runnable {

	final CreditAddSecondActivity activity;

	CreditStartRunnable(CreditAddSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DialogFacade.showToast(this.activity.context, "");
	}
}
