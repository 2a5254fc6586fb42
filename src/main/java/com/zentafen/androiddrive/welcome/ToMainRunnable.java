package com.zentafen.androiddrive.welcome;

import android.content.Intent;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.utils.LogUtils;

class ToMainRunnable implements Runnable {

	final LoadingActivity activity;
	ToMainRunnable(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LogUtils.logWithCaller("time", "====" + System.currentTimeMillis());
			// Finishing the splash keeps Back from returning to it.
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		LogUtils.logWithCaller("time", "====" + System.currentTimeMillis());

	}
}
