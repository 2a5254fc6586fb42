/*
 * Click handler for a dialog's close button. It dismisses whichever CommonDialog is current and
 * leaves the registration screen open.
 */
package com.zentafen.androiddrive.login;

import android.view.View;

import com.zentafen.androiddrive.view.CommonDialog;

class DialogCloseClickListener implements View.OnClickListener {

	final RegisterActivityThird activity;

	DialogCloseClickListener(RegisterActivityThird activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		CommonDialog.dismissCurrent();
	}

}
