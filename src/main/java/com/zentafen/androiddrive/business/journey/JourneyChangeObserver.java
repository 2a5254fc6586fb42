/*
 * Reloads the activity's messages on each content change, except a change that arrives while
 * voiceFileValid is false, which only sets the flag so that later changes reload.
 */
package com.zentafen.androiddrive.business.journey;

import android.database.ContentObserver;
import android.os.Handler;

class JourneyChangeObserver extends ContentObserver {
    final CurrentJourneyActivity activity;

    JourneyChangeObserver(CurrentJourneyActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean flag) {
        super.onChange(flag);
        if (activity.voiceFileValid) {
            activity.loadMessages();
        }
        activity.voiceFileValid = true;
    }
}
