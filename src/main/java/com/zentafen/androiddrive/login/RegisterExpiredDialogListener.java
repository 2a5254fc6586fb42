/*
 * Button handler for the expired-code dialog shown by RegisterResultCallback. It finishes that
 * callback's registration activity, reached through the owner field.
 */
package com.zentafen.androiddrive.login;

import android.view.View;

class RegisterExpiredDialogListener implements View.OnClickListener {

	final RegisterResultCallback owner;

	RegisterExpiredDialogListener(RegisterResultCallback callback) {
		this.owner = callback;
	}

	@Override
	public void onClick(View arg0) {
		owner.activity.finish();
	}

}
