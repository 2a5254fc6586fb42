/*
 * Watches for content changes and reloads the chat history, unless voiceAvailable is false. The
 * flag then resets to true, so a false value skips exactly one change.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.database.ContentObserver;
import android.os.Handler;

import com.zentafen.androiddrive.utils.LogUtils;

class JourneyDataObserver extends ContentObserver {
    final TestDriveCurrentJourneyActivity activity;

    JourneyDataObserver(TestDriveCurrentJourneyActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

@Override
public void onChange(boolean selfChange) {
	super.onChange(selfChange);
	LogUtils.logWithCaller("getview", "===onChange==");
	
	if(activity.voiceAvailable){				//内容发生变化
		activity.loadChatHistory();
	}
	activity.voiceAvailable = true;
}
}
