/*
 * Runs after LoadingDialog.hideLoading's delay and cancels the shared dialog if it is still
 * showing.
 */
package com.zentafen.androiddrive.view;

class DismissRunnable implements Runnable {

	final LoadingDialog dialog;

	DismissRunnable(final LoadingDialog loadingDialog) {
		dialog = loadingDialog;
	}

	@Override
	public void run() {
		try {
			if (LoadingDialog.instance != null
					&& LoadingDialog.instance.isShowing()) {
				LoadingDialog.instance.cancel();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// The field is cleared even when cancel throws, so the next show call builds a new
			// dialog.
			LoadingDialog.instance = null;
		}
	}
}
