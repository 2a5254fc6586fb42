/*
 * When a voice recording finishes, sends the recorded file and its length as a voice message.
 */
package com.zentafen.androiddrive.testDrive.journey;

import com.zentafen.androiddrive.business.journey.VoiceRecorderTouchListener;

import java.io.File;

class PhotoSelectCallback implements VoiceRecorderTouchListener.RecordFinishListener {
    final TestDriveCurrentJourneyActivity activity;

    PhotoSelectCallback(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordFinished(File f, int length) {
        // The index passed is the last message position, size minus one, so an empty message list
        // gives -1.
        activity.sendVoiceMessage(f, activity.chatMessages.size() - 1, length);
    }
}
