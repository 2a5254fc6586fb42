/*
 * Applies recording-screen UI changes to a RecordeActivity by message code, reading and writing
 * that activity's fields directly. Code 101 discards a recording: it stops and drops
 * audioRecorder, deletes the file at recordedFileName, clears that path and queues 104 to stop the
 * state animation. Codes 100, 103, 105 and 106 set the state image, intro text, move-cancel hint
 * and touch-button background for the error, recording, release-to-cancel and idle looks. Code 103
 * also starts the state animation when the image resolves to an AnimationDrawable. Code 108 hands
 * animationImage2 to playVoiceAnimation, and any other code is ignored.
 */
package com.zentafen.androiddrive;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zentafen.androiddrive.utils.LogUtils;

import java.io.File;

class RecordeHandler extends Handler {

    /**
     * Strong reference to the screen; every case dereferences it and its views without a null
     * check.
     */
    final RecordeActivity activity;

    RecordeHandler(RecordeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                Toast.makeText(activity.context, "事件太短", Toast.LENGTH_SHORT).show();
                activity.voiceStateImage.setImageResource(R.drawable.recorde_voice_error);
                activity.introText.setText(activity.getString(R.string.recorde_voice_introduction));
                activity.moveCancelText.setVisibility(View.VISIBLE);
                activity.moveCancelText.setText(activity.getString(R.string.recorde_voice_move_cancel));
                activity.voiceTouchButton.setBackgroundResource(R.drawable.home_order_car_normal);
                break;
            case 101:
                if (activity.audioRecorder != null) {
                    try {
                        // This is queued rather than run here, so the animation stops only after
                        // this message returns, and it is queued even if stop() then throws.
                        activity.handler.sendEmptyMessage(104);
                        activity.audioRecorder.stop();
                        // Reached only when stop() returns normally. If it throws, the toast shows
                        // and audioRecorder keeps its reference.
                        activity.audioRecorder = null;
                    } catch (Exception e) {
                        Toast.makeText(activity.context, "播放视频停止失败，请检查自己的设备是否工作正常", Toast.LENGTH_SHORT).show();
                    }
                }
                if (activity.recordedFileName != null) {
                    LogUtils.logWithCaller("file", "===" + activity.recordedFileName);
                    // This runs whether or not the recorder stop above succeeded. Clearing the
                    // path afterwards makes a second 101 skip this step.
                    new File(activity.recordedFileName).delete();
                    Toast.makeText(activity.context, "删除", Toast.LENGTH_SHORT).show();
                    activity.recordedFileName = null;
                }
                break;
            case 103:
                activity.voiceTouchButton.setBackgroundResource(R.drawable.home_order_car_press);
                activity.introText.setText(activity.getString(R.string.recorde_voice_introduction));
                activity.moveCancelText.setVisibility(View.VISIBLE);
                activity.moveCancelText.setText(activity.getString(R.string.recorde_voice_move_cancel));
                activity.voiceStateImage.setImageResource(R.drawable.recorde_state);
                // Read back after setImageResource so the animation started is the one now shown.
                // If the resource yields no AnimationDrawable, nothing starts and
                // voiceStateAnimation keeps its old value.
                Drawable drawable = activity.voiceStateImage.getDrawable();
                if (drawable != null && drawable instanceof AnimationDrawable) {
                    activity.voiceStateAnimation = (AnimationDrawable) drawable;
                    activity.voiceStateAnimation.start();
                }
                break;
            case 104:
                // Acts on whatever drawable the image shows now, so after another code has swapped
                // the image it is not the drawable that 103 started.
                drawable = activity.voiceStateImage.getDrawable();
                if (drawable != null && drawable instanceof AnimationDrawable) {
                    activity.voiceStateAnimation = (AnimationDrawable) drawable;
                    activity.voiceStateAnimation.stop();
                }
                break;
            case 105:
                activity.voiceStateImage.setImageResource(R.drawable.recorde_voice_cancle);
                activity.introText.setText(activity.getString(R.string.recorde_voice_up_cancel));
                // Hidden here and made visible again by 100, 103 and 106.
                activity.moveCancelText.setVisibility(View.INVISIBLE);
                break;
            case 106:
                activity.voiceStateImage.setImageResource(R.drawable.recorde_voice_normal);
                activity.introText.setText(activity.getString(R.string.recorde_voice_introduction));
                activity.moveCancelText.setVisibility(View.VISIBLE);
                activity.moveCancelText.setText(activity.getString(R.string.recorde_voice_move_cancel));
                activity.voiceTouchButton.setBackgroundResource(R.drawable.home_order_car_normal);
                break;
            case 108:
                activity.playVoiceAnimation(activity.animationImage2);
                break;
            default:
                break;
        }
    }
}
