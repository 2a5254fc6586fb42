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
			// The first run shows the guide, whose enter button opens MainActivity. Finishing the
			// splash keeps Back from returning to it.
			Intent intent = new Intent(activity, activity.isFirstInstall ? SlideActivity.class : MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		LogUtils.logWithCaller("time", "====" + System.currentTimeMillis());

	}
}
