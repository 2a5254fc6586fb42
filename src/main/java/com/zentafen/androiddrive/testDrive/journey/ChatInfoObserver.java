/*
 * Watches a content URI and asks the chat activity to reload its chats, using a flag on that
 * activity to skip one change.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.database.ContentObserver;
import android.os.Handler;

class ChatInfoObserver extends ContentObserver {
    final TestDriveChatInfoActivity activity;

    ChatInfoObserver(TestDriveChatInfoActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (activity.allVoiceAvailable) {
            activity.loadChats();
        }
        // When the flag was false the change is skipped; setting it here makes every later change
        // reload.
        activity.allVoiceAvailable = true;
    }
}
