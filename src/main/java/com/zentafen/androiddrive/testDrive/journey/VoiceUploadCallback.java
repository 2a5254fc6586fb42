/*
 * Finishes a voice download for one chat row. On success it reads the audio length with a
 * MediaPlayer, sets download state 0, marks the message unread and replaces its media id with an
 * .amr name built from its MD5. On failure it sets state 2 and marks the message read. Both paths
 * record the row position on the activity and write the message back to the stored uri through the
 * content resolver.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.media.MediaPlayer;
import android.net.Uri;

import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.request.task.DownloadTask;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.Md5Util;

class VoiceUploadCallback implements DownloadTask.DownloadCallback {
    final TestDriveCurrentJourneyActivity activity;
    private final ChatMessage entity;
    private final int position;
    private final Uri uri;

    VoiceUploadCallback(TestDriveCurrentJourneyActivity activity, ChatMessage chatMessage, int position, Uri uri) {
        this.activity = activity;
        entity = chatMessage;
        this.position = position;
        this.uri = uri;
    }

    @Override
    public void onSuccess(String filename) {
        LogUtils.logWithCaller("chat", "===" + filename);
        MediaPlayer mediaPlayer = MediaPlayer.create(activity, Uri.parse(filename));
        LogUtils.logWithCaller("chat", "===" + mediaPlayer);
        this.entity.downloadState = 0;
        if (mediaPlayer != null) {
            // getDuration is in milliseconds, so dividing by 1000 stores whole seconds; for
            // example, 4500 ms becomes 4. If no player could be created, the earlier length stays.
            this.entity.chatMediaTimeLength = mediaPlayer.getDuration() / 1000;
        }
        this.entity.isRead = false;
        this.entity.chatMediaId = String.format("%s.amr", Md5Util.md5Base36(this.entity.chatMediaId));
        activity.callbackPosition = this.position;
        activity.getContentResolver().update(this.uri, this.entity.toContentValues(), null, null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onFailure(int failCode, String msg) {
        LogUtils.error("order", "errorCode:" + failCode + "; errorMsg:" + msg);
        this.entity.downloadState = 2;
        this.entity.isRead = true;
        activity.callbackPosition = this.position;
        activity.getContentResolver().update(this.uri, this.entity.toContentValues(), null, null);
    }
}
