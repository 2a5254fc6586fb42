package com.zentafen.androiddrive.business.journey;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key on the reason box closes the keyboard and submits, like the submit
 * button.
 */
class CancelReasonEditorActionListener implements TextView.OnEditorActionListener {
	final CancelReasonActivity activity;

	CancelReasonEditorActionListener(CancelReasonActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.hideKeyboard();
		activity.submit();
		return true;
	}
}
