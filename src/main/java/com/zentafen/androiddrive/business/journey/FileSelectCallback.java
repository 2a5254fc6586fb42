/*
 * When a voice recording finishes, builds a type 1001 message from the audio file and its duration
 * and passes it to uploadImage with the last message-list index.
 */
package com.zentafen.androiddrive.business.journey;

import java.io.File;

class FileSelectCallback implements VoiceRecorderTouchListener.RecordFinishListener {
    final CurrentJourneyActivity activity;

    FileSelectCallback(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordFinished(File audioFile, int time) {
        this.activity.uploadImage(this.activity.createMessage(1001, "", audioFile, time), audioFile, this.activity.messageList.size() - 1);
    }
}
