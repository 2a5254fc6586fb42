/*
 * Drives NearCarActivity's voice-recording UI from handler messages. Each what code swaps the
 * state icon, the intro text and the cancel hint, or starts or stops the icon's frame animation.
 * Codes 101 and 109 also stop and drop the recorder and delete the recorded file, queuing 104 on
 * activity.uiHandler to stop the animation. Code 108 passes voiceAniSecond to playPulseAnimation.
 * Every case reads and writes fields of the activity given at construction. Codes not listed do
 * nothing.
 */
package com.zentafen.androiddrive.business.home;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.LogUtils;

import java.io.File;

class NearCarHandler extends Handler {
    final NearCarActivity activity;

    NearCarHandler(NearCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 103: // recording started
                activity.introText.setText(activity.getString(R.string.recorde_voice_introduction));
                activity.moveCancelText.setVisibility(View.VISIBLE);
                activity.moveCancelText.setText(activity.getString(R.string.recorde_voice_move_cancel));
                // Setting this resource replaces the drawable. The animation starts only when the
                // new drawable is an AnimationDrawable; otherwise voiceAnimation keeps its
                // previous value.
                activity.voiceStateIcon.setImageResource(R.drawable.recorde_state);
                Drawable createDrawable = activity.voiceStateIcon.getDrawable();
                if(createDrawable != null && createDrawable instanceof AnimationDrawable){
                    activity.voiceAnimation = (AnimationDrawable)createDrawable;
                    activity.voiceAnimation.start();
                }
                break;
            case 104: // stop the voice animation
                // Acts on whatever drawable the icon holds when this message is handled. If 105,
                // 106 or 100 swapped the image first, the stop applies only if that drawable is an
                // AnimationDrawable.
                Drawable animationDrawable  = activity.voiceStateIcon.getDrawable();
                if(animationDrawable != null &&animationDrawable instanceof AnimationDrawable){
                    activity.voiceAnimation = (AnimationDrawable)animationDrawable;
                    activity.voiceAnimation.stop();
                }
                break;
            case 105: // moved up, release to cancel
                // Shows the cancel icon and hides the move-to-cancel hint; 106 restores both.
                activity.voiceStateIcon.setImageResource(R.drawable.recorde_voice_cancle);
                activity.introText.setText(activity.getString(R.string.recorde_voice_up_cancel));
                activity.moveCancelText.setVisibility(View.INVISIBLE);
                break;
            case 106: // moved back down
                activity.voiceStateIcon.setImageResource(R.drawable.recorde_voice_normal);
                activity.introText.setText(activity.getString(R.string.recorde_voice_introduction));
                activity.moveCancelText.setVisibility(View.VISIBLE);
                activity.moveCancelText.setText(activity.getString(R.string.recorde_voice_move_cancel));
                break;
            case 100: // recording too short
                Toast.makeText(activity.context, "事件太短", Toast.LENGTH_SHORT).show();
                // After the toast, the icon shows the error image while the text and hint return
                // to the same state that 106 sets.
                activity.voiceStateIcon.setImageResource(R.drawable.recorde_voice_error);
                activity.introText.setText(activity.getString(R.string.recorde_voice_introduction));
                activity.moveCancelText.setVisibility(View.VISIBLE);
                activity.moveCancelText.setText(activity.getString(R.string.recorde_voice_move_cancel));
                break;
            // Stops playback, then deletes the file at voiceFilePath and clears the field, so a later
            // 109 has nothing to delete.
            case 101: // recording too long
                // If stop() throws, only the toast is shown. audioRecorder then stays non-null,
                // because the null assignment comes after stop().
                if( activity.audioRecorder != null ) {
                    try{
                        //结束播放动画
                        activity.uiHandler.sendEmptyMessage(104);
                        activity.audioRecorder.stop();
                        activity.audioRecorder = null;
                    }catch(Exception e) {
                        Toast.makeText(activity.context, "播放视频停止失败，请检查自己的设备是否工作正常", Toast.LENGTH_SHORT).show();
                    }

                }
                if(activity.voiceFilePath != null) {
                    LogUtils.logWithCaller("file", "===" + activity.voiceFilePath);
                    File file = new File(activity.voiceFilePath);
                    // The result of delete() is ignored; the path is cleared and the toast shown
                    // either way.
                    file.delete();
                    Toast.makeText(activity.context, "时间太长，请重新录制", Toast.LENGTH_SHORT).show();
                    activity.voiceFilePath = null;
                }
                break;
            case 109: // delete the current voice file
                // Same teardown as 101, except that an exception from stop() shows no toast.
                if( activity.audioRecorder != null ) {
                    try{
                        //结束播放动画
                        activity.uiHandler.sendEmptyMessage(104);
                        activity.audioRecorder.stop();
                        activity.audioRecorder = null;
                    }catch(Exception e) {
                    }

                }
                if(activity.voiceFilePath != null) {
                    LogUtils.logWithCaller("file", "===" + activity.voiceFilePath);
                    File file = new File(activity.voiceFilePath);
                    file.delete();
                    // Clearing the path makes a repeated 109 or 101 skip the delete.
                    activity.voiceFilePath = null;
                }
                break;
            case 108: // voice animation step
                // The handler itself never changes voiceAniSecond.
                activity.playPulseAnimation(activity.voiceAniSecond);
                break;
        }
    };

}
