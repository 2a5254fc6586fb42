/*
 * Posted by scheduleBanner with a one-second delay; calls LoadingActivity.showBanner, which
 * schedules the move onward, and logs the time before and after.
 */
package com.zentafen.androiddrive.welcome;

import com.zentafen.androiddrive.utils.LogUtils;

class BannerRunnable implements Runnable {

	final LoadingActivity activity;
	BannerRunnable(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LogUtils.logWithCaller("time", "====" + System.currentTimeMillis());
		activity.showBanner();
		LogUtils.logWithCaller("time", "====" + System.currentTimeMillis());
	}
}
