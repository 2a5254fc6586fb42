package com.zentafen.androiddrive.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Closes the loading dialog when the back key is released, running the callback first and then
 * hideLoading.
 */
class LoadingKeyListener implements DialogInterface.OnKeyListener {
	private final LoadingDialog.DismissCallback callback;

	LoadingKeyListener(final LoadingDialog.DismissCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onKey(final DialogInterface dialog, final int keyCode,
			final KeyEvent event) {
		// Only a back-key release that was not cancelled acts. Returning true consumes it, and
		// other keys go on to default dialog handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP
				&& !event.isCanceled()) {
			callback.onBackPressed();
			LoadingDialog.hideLoading();
			return true;
		}
		return false;
	}
}
