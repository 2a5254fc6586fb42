/*
 * Runs when the long-press message fires for the voice record button. If owner.valid is set, it
 * creates a timestamped .amr file under chat_voice, runs a CountdownTask built with 60 on its own
 * thread, starts the recorder and the first wave animation, and schedules follow-up messages on
 * the owner's handler. All recording state lives on the owner, so this callback only reads and
 * writes its fields.
 */
package com.zentafen.androiddrive.business.journey;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.utils.AudioRecorder;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.FileUtils;
import com.zentafen.androiddrive.utils.LogUtils;

import java.io.File;

class LongTouchRecordCallback implements Handler.Callback {
    final VoiceRecorderTouchListener owner;

    LongTouchRecordCallback(VoiceRecorderTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (owner.valid) {
            LogUtils.logWithCaller("touche", (new StringBuilder("===longTouch====")).append(owner.valid).toString());
            File file = FileUtils.getFile(ZentafenApplication.getInstance(), CommonUtils.isSdCardMounted(), "chat_voice", String.format("%s.amr", System.currentTimeMillis()));
            owner.filePath = file.getAbsolutePath();
            owner.countdown = owner.new CountdownTask(60);
            owner.countdownThread = new Thread(owner.countdown);
            owner.countdownThread.start();
            owner.recording = true;
            owner.audioPlayer = new AudioRecorder(owner.filePath);
            // The record dialog and voice layout are shown only when owner.finished is false.
            if (!owner.finished) {
                owner.showRecordDialog();
                owner.voiceLayout.setVisibility(View.VISIBLE);
            }
            try {
                // On owner.handler, message 103 after 400 ms starts the state animation and 108
                // after 200 ms starts the second wave, as handled in VoiceRecordHandler.
                owner.handler.sendEmptyMessageDelayed(103, 400L);
                owner.startTime = System.currentTimeMillis();
                owner.audioPlayer.start();
                owner.playScaleAnimation(owner.waveImage1);
                owner.handler.sendEmptyMessageDelayed(108, 200L);
                owner.timestamp = System.currentTimeMillis();
                owner.moved = false;
            } catch (Exception ex) {
                owner.moved = true;
                Toast.makeText(ZentafenApplication.getInstance(), "录制视频失败，请检查自己的设备是否工作正常", Toast.LENGTH_SHORT).show();
            }
        }

        // Returns true whether or not recording began, so the message always counts as handled.
        return true;
    }
}
