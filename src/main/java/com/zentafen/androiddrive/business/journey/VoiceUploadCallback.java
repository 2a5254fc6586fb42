/*
 * Handles the end of a voice message's audio download and writes the message's new state to the
 * content resolver at the stored URI. On success downloadState is 0, the message is marked unread,
 * and chatMediaId becomes an .amr name derived from its old value. On failure downloadState is 2
 * and the message is marked read. Both paths set scrollPosition to the message's position.
 */
package com.zentafen.androiddrive.business.journey;

import android.media.MediaPlayer;
import android.net.Uri;

import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.request.task.DownloadTask;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.Md5Util;

class VoiceUploadCallback implements DownloadTask.DownloadCallback {
    final CurrentJourneyActivity activity;
    private final ChatMessage item;
    private final int position;
    private final Uri uri;

    VoiceUploadCallback(CurrentJourneyActivity activity, ChatMessage item, int position, Uri uri) {
        this.activity = activity;
        this.item = item;
        this.position = position;
        this.uri = uri;
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.logWithCaller("chat", "===" + result);
        MediaPlayer mp = MediaPlayer.create(this.activity, Uri.parse(result));
        LogUtils.logWithCaller("chat", "===" + mp);
        this.item.downloadState = 0;
        if (mp != null) {
            // getDuration returns milliseconds, so 4500 ms becomes 4 seconds. If no player could
            // be created, the previous length is kept.
            this.item.chatMediaTimeLength = mp.getDuration() / 1000;
        }
        this.item.isRead = false;
        this.item.chatMediaId = String.format("%s.amr", Md5Util.md5Base36(this.item.chatMediaId));
        this.activity.scrollPosition = this.position;
        this.activity.getContentResolver().update(this.uri, this.item.toContentValues(), null, null);
        if (mp != null) {
            // The player is only used to read the duration and is released after the update.
            mp.release();
        }
    }

    @Override
    public void onFailure(int retCode, String errString) {
        LogUtils.error("order", "errorCode:" + retCode + "; errorMsg:" + errString);
        this.item.downloadState = 2;
        this.item.isRead = true;
        this.activity.scrollPosition = this.position;
        this.activity.getContentResolver().update(this.uri, this.item.toContentValues(), null, null);
    }
}
