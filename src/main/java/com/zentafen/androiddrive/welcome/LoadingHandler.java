/*
 * Handler bound to the activity: messages with what 0 or 1 call showBanner, and other codes are
 * ignored.
 */
package com.zentafen.androiddrive.welcome;

import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler {

	final LoadingActivity activity;
	
	LoadingHandler(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		case 0:
		case 1:
			activity.showBanner();
		}
	}
}
