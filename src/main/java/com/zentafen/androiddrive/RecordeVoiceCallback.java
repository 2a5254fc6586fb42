/*
 * Starts a voice recording when a posted message arrives, but only if the owning touch listener
 * still reports a long press. It picks a timestamped .amr path in the "chat_voice" location,
 * starts a 30-step countdown thread and sets isRecording. It then starts an AudioRecorder and
 * posts UI code 103 and, 200 ms later, 108 to the activity's handler.
 */
package com.zentafen.androiddrive;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentafen.androiddrive.utils.AudioRecorder;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.FileUtils;

class RecordeVoiceCallback implements Handler.Callback {

    final RecordeActivity.RecordTouchListener recordeOwner;
    RecordeVoiceCallback(RecordeActivity.RecordTouchListener recordeOwner) {
        this.recordeOwner = recordeOwner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // If the press ended before delivery, the message is consumed with no effect.
        if (recordeOwner.isLongPress) {
            // For a clock reading of 12345 ms the name is "12345.amr".
            recordeOwner.activity.recordedFileName = FileUtils.getFile(recordeOwner.context, CommonUtils.isSdCardMounted(), "chat_voice", String.format("%s.amr", System.currentTimeMillis())).getAbsolutePath();
            recordeOwner.activity.countdownTask = recordeOwner.activity.new CountdownRunnable(30); // 录制语音
            recordeOwner.activity.countdownThread = new Thread(recordeOwner.activity.countdownTask);
            recordeOwner.activity.countdownThread.start();
            recordeOwner.activity.isRecording = true;
            recordeOwner.activity.audioRecorder = new AudioRecorder(recordeOwner.activity.recordedFileName);
            try {
                // Queued before start(), so it is still delivered if start() throws.
                recordeOwner.activity.handler.sendEmptyMessage(103);
                recordeOwner.activity.audioRecorder.start();
                recordeOwner.activity.playVoiceAnimation(recordeOwner.activity.animationImage1);
                recordeOwner.activity.handler.sendEmptyMessageDelayed(108, 200);
                recordeOwner.lastEventTime = System.currentTimeMillis();
                recordeOwner.isMoveCancel = false;
            } catch (Exception e) {
                recordeOwner.isMoveCancel = true;
                Toast.makeText(recordeOwner.context, "录制视频失败，请检查自己的设备是否工作正常", Toast.LENGTH_SHORT).show();
            }
        }
        // Returning true tells Handler the message is handled, so its own handleMessage is
        // skipped.
        return true;
    }

}
