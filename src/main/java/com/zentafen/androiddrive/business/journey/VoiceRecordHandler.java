/*
 * Applies voice-recording state changes, keyed by message code, to the owning
 * VoiceRecorderTouchListener's dialog views, recorder and file, on the looper of the thread that
 * created it. The UI codes 100, 103, 104, 105, 106 and 108 act only when the owner's dialog
 * exists, while 101 and 109 stop the recorder and delete the current file, with a toast only for
 * 101. Stopping queues 104 first, so the state animation stops on a later pass. Any other code,
 * including 102 and 107, is ignored.
 */
package com.zentafen.androiddrive.business.journey;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.utils.LogUtils;

import java.io.File;

class VoiceRecordHandler extends Handler {
    final VoiceRecorderTouchListener owner;

    VoiceRecordHandler(VoiceRecorderTouchListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // recording too short
            case 100:
                // Each UI case checks owner.dialog first, so stateImage and cancelHint are used
                // only while a record dialog exists.
                if (owner.dialog != null) {
                    owner.showMessage("录音过短！");
                    owner.stateImage.setImageResource(R.drawable.recorde_voice_error);
                    owner.cancelHint.setVisibility(View.VISIBLE);
                    owner.cancelHint.setText(ZentafenApplication.getInstance().getString(R.string.recorde_voice_move_cancel));
                }
                break;
            // recording time limit reached
            case 101:
                if (owner.audioPlayer != null) {
                    try {
                        // 104 is queued before stop(), so the animation stops after this message;
                        // if stop() throws, audioPlayer stays non-null and the toast is shown.
                        owner.handler.sendEmptyMessage(104);
                        owner.audioPlayer.stop();
                        owner.audioPlayer = null;
                    } catch (Exception e) {
                        Toast.makeText(owner.context, "播放视频停止失败，请检查自己的设备是否工作正常", Toast.LENGTH_SHORT).show();
                    }
                }
                // Clearing filePath after the delete means a later 101 or 109 skips this block;
                // the result of delete() is not checked.
                if (owner.filePath != null) {
                    LogUtils.logWithCaller("file", (new StringBuilder("===")).append(owner.filePath).toString());
                    (new File(owner.filePath)).delete();
                    Toast.makeText(owner.context, "时间太长，请重新录制", Toast.LENGTH_SHORT).show();
                    owner.filePath = null;
                }
                break;
            // start the recording animation
            case 103:
                if (owner.dialog != null) {
                    owner.cancelHint.setVisibility(View.VISIBLE);
                    owner.cancelHint.setText(ZentafenApplication.getInstance().getString(R.string.recorde_voice_move_cancel));
                    owner.stateImage.setImageResource(R.drawable.recorde_state);
                    Drawable drawable = owner.stateImage.getDrawable();
                    // Only an AnimationDrawable is kept and started; any other drawable leaves
                    // voiceAnimation unchanged.
                    if (drawable != null && (drawable instanceof AnimationDrawable)) {
                        owner.voiceAnimation = (AnimationDrawable) drawable;
                        owner.voiceAnimation.start();
                    }
                }
                break;
            // release to cancel
            case 105:
                if (owner.dialog != null) {
                    owner.stateImage.setImageResource(R.drawable.recorde_voice_cancle);
                    owner.cancelHint.setVisibility(View.VISIBLE);
                    owner.cancelHint.setText(ZentafenApplication.getInstance().getString(R.string.recorde_voice_up_cancel));
                }
                break;
            // back to normal recording state
            case 106:
                if (owner.dialog != null) {
                    owner.stateImage.setImageResource(R.drawable.recorde_voice_normal);
                    owner.cancelHint.setVisibility(View.VISIBLE);
                    owner.cancelHint.setText(ZentafenApplication.getInstance().getString(R.string.recorde_voice_move_cancel));
                }
                break;
            case 108:
                if (owner.dialog != null) {
                    // Second wave image, started 200 ms after recording begins in the long-press
                    // callback.
                    owner.playScaleAnimation(owner.waveImage2);
                }
                break;
            // discard the recording silently
            case 109:
                // Same stop sequence as 101, but an exception from stop() is swallowed and leaves
                // audioPlayer non-null.
                if (owner.audioPlayer != null) {
                    try {
                        owner.handler.sendEmptyMessage(104);
                        owner.audioPlayer.stop();
                        owner.audioPlayer = null;
                    } catch (Exception exception) {
                    }
                }
                if (owner.filePath != null) {
                    LogUtils.logWithCaller("file", (new StringBuilder("===")).append(owner.filePath).toString());
                    (new File(owner.filePath)).delete();
                    owner.filePath = null;
                }
                break;
            // stop the recording animation
            case 104:
                if (owner.dialog != null) {
                    // Reads the drawable from stateImage instead of the stored voiceAnimation; if
                    // the image is no longer an AnimationDrawable, nothing is stopped.
                    Drawable currentDrawable = owner.stateImage.getDrawable();
                    if (currentDrawable != null && (currentDrawable instanceof AnimationDrawable)) {
                        owner.voiceAnimation = (AnimationDrawable) currentDrawable;
                        owner.voiceAnimation.stop();
                    }
                }
                break;
        }
    }
}
