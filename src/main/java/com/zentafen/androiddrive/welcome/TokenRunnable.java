/*
 * Posted by startLoading when no token is stored; it calls requestToken.
 */
package com.zentafen.androiddrive.welcome;

class TokenRunnable implements Runnable {

	final LoadingActivity activity;

	TokenRunnable(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestToken();
	}
}
