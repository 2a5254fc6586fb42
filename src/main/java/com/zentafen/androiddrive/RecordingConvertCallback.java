/*
 * Download callback for a chat voice message. On success it reads the file's duration with a
 * MediaPlayer and marks the record downloaded and unread. It then replaces the media id with an
 * .amr name built from the MD5 base-36 form of the old id and writes the record back to the given
 * URI. On failure it sets download state 2, marks the record read and writes that back.
 */
package com.zentafen.androiddrive;

import android.media.MediaPlayer;
import android.net.Uri;

import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.request.task.DownloadTask;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.Md5Util;

/**
 * Updates the stored chat record after its voice file download finishes.
 */
class RecordingConvertCallback implements DownloadTask.DownloadCallback {
    final ZentafenService service;
    private final ChatMessage voiceRecord;
    private final Uri uri;

    RecordingConvertCallback(ZentafenService service, ChatMessage voiceRecord, Uri uri) {
        this.service = service;
        this.voiceRecord = voiceRecord;
        this.uri = uri;
    }

    @Override
    public void onSuccess(String path) {
        LogUtils.error(ZentafenService.TAG, "path:" + path);
        MediaPlayer mMediaPlayer = MediaPlayer.create(service, Uri.parse(path));
        voiceRecord.downloadState = 0;
        if (mMediaPlayer != null) {
            // getDuration is in milliseconds, and integer division keeps whole seconds, so 4500 ms
            // becomes 4. If create returns null, the length is left as it was.
            voiceRecord.chatMediaTimeLength = mMediaPlayer.getDuration() / 1000;
        }
        voiceRecord.isRead = false;
        voiceRecord.chatMediaId = String.format("%s.amr", Md5Util.md5Base36(voiceRecord.chatMediaId));
        // A record whose chat content is "22" is written with its order id included. Other records
        // use the plain values.
        service.getContentResolver().update(uri,
                "22".equals(voiceRecord.chatContent) ? voiceRecord.toContentValuesWithOrderId(true)
                        : voiceRecord.toContentValues(), null, null);
        if (mMediaPlayer != null) {
            // Released only after the update, once the duration has been read.
            mMediaPlayer.release();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        LogUtils.error(ZentafenService.TAG, "errorCode:" + errorCode + "; errorMsg:" + errorMsg);
        voiceRecord.downloadState = 2;
        voiceRecord.isRead = true;
        service.getContentResolver().update(uri, voiceRecord.toContentValues(), null, null);
    }
}
