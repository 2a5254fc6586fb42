/*
 * Posted by retryFetchConfig one second later; it simply calls fetchConfig again.
 */
package com.zentafen.androiddrive.welcome;

class ConfigRetryRunnable implements Runnable {

	final LoadingActivity activity;
	
	ConfigRetryRunnable(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.fetchConfig();
	}
}
