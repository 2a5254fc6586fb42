/*
 * A press-and-hold voice recording screen. A touch listener on one button turns down, move and up
 * events into message codes for a shared handler, tracks whether the finger has been dragged off
 * the button, and on release stops the recorder and sorts the press by duration. A press held
 * between 3 and 30 seconds opens RecordeCarActivity with the recorded file name. A countdown
 * runnable posts a message each second while the isRecording flag stays set.
 */
package com.zentafen.androiddrive;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.androiddrive.utils.AudioRecorder;

public class RecordeActivity extends BaseTitleActivity {
	Button voiceTouchButton;
	ImageView voiceStateImage;
	AnimationDrawable voiceStateAnimation;
	Context context;
	TextView introText;
	TextView moveCancelText;
	ImageView animationImage1;
	ImageView animationImage2;
	CountdownRunnable countdownTask;
	Thread countdownThread;
	/**
	 * Cleared on ACTION_UP, which is also what ends the CountdownRunnable loop.
	 */
	boolean isRecording = false;
	/**
	 * Message codes posted as empty messages to handler; each value from 100 to 108 is used once.
	 */
	private final int msgCountdownEnd = 101;
	private final int msgReset = 100;
	private final int msgCountdownTick = 102;
	private final int msgMoveBack = 103;
	private final int msgStopPlayback = 104;
	private final int msgMoveCancel = 105;
	private final int msgRecordStop = 106;
	private final int msgRecordStart = 107;
	private final int msgRecordError = 108;
	/**
	 * Set to null after a successful stop, so a later release skips the stop call.
	 */
	AudioRecorder audioRecorder = null;
	String recordedFileName = null;
	Handler handler = new RecordeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recorde_activity);
		context = this;
		initViews();
	}

	protected void initViews() {
		voiceTouchButton = (Button) findViewById(R.id.btn_recorde_voice_touch);
		voiceStateImage = (ImageView) findViewById(R.id.iv_recorder_voice_state);
		introText = (TextView) findViewById(R.id.tv_recorde_introduction);
		moveCancelText = (TextView) findViewById(R.id.tv_recorde_move_cancel);
		animationImage1 = (ImageView) findViewById(R.id.iv_recorder_voice_state_ani_01);
		animationImage2 = (ImageView) findViewById(R.id.iv_recorder_voice_state_ani_02);
		voiceTouchButton.setOnTouchListener(new RecordTouchListener());
	}

	/**
	 * 播放缩放动画
	 */
	final void playVoiceAnimation(ImageView imageView) {
		int fromXTo = 5;
		int fromYTo = 5;
		// Grows the image to five times its size around its own center while the fade-out runs
		// alongside it; both last 1000 ms and play once, and the set shares one interpolator.
		ScaleAnimation s = new ScaleAnimation(1, fromXTo, 1, fromYTo,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		s.setDuration(1000);
		s.setRepeatCount(0);
		s.setRepeatMode(AnimationSet.RESTART);
		Animation fadeOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.recorde_fade_out);
		fadeOutAnimation.setDuration(1000);
		fadeOutAnimation.setRepeatCount(0);
		fadeOutAnimation.setRepeatMode(AnimationSet.RESTART);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(s);
		set.addAnimation(fadeOutAnimation);
		imageView.startAnimation(set);
	}

	/**
	 * 录音按键触摸事件监听类
	 */
	class RecordTouchListener implements View.OnTouchListener {
		/** 按下的Y坐标 **/
		float downY;
		float downX;
		/** 移动的Y坐标 **/
		float moveY;
		float moveX;
		/** 按下时间，抬起时间 **/
		long pressStartTime;
		long pressEndTime;
		long lastEventTime;
		/** 播放录音stop的时间 **/
		long stopTime;
		/** 长按生效的时间 **/
		final int longPressDelay = 600;
		/** 是否长按生效的标志 **/
		boolean isLongPress = true;
		/**
		 * Copied when the listener is built in initViews, after onCreate has already set the
		 * activity's context.
		 */
		Context context = RecordeActivity.this.context;
		RecordeActivity activity = RecordeActivity.this;
		/** 是否移动取消的标志 **/
		boolean isMoveCancel = false;
		final int maxDuration = 30;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handler.sendEmptyMessage(msgRecordStart);
				isLongPress = true;
				isMoveCancel = false;
				downY = event.getY();
				downX = event.getX();
				pressStartTime = System.currentTimeMillis();
				// Each press gets a new Handler whose callback receives message 0 after
				// longPressDelay (600 ms).
				Handler h = new Handler(new RecordeVoiceCallback(this));
				h.sendEmptyMessageDelayed(0, longPressDelay);
				break;
			case MotionEvent.ACTION_MOVE:
				moveY = event.getY();
				moveX = event.getX();
				// Cancels once the finger has moved more than one full button height or width from
				// the press point; for example, on a 100 px tall button, a 120 px vertical drag
				// cancels.
				if (Math.abs(downY - moveY) > v.getHeight()
						|| Math.abs(downX - moveX) > v.getWidth()) {
					isMoveCancel = true;
					handler.sendEmptyMessage(msgMoveCancel);
				} else {
					// 如果前面是过moveCancel那么改为moveBack
					if (isMoveCancel)
						handler.sendEmptyMessage(msgMoveBack);
					isMoveCancel = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				handler.sendEmptyMessage(msgRecordStop);
				isRecording = false;
				if (audioRecorder != null) {
					try {
						handler.sendEmptyMessage(msgStopPlayback);
						audioRecorder.stop();
						stopTime = System.currentTimeMillis();
						audioRecorder = null;
					} catch (Exception e) {
						Toast.makeText(context, "播放视频停止失败，请检查自己的设备是否工作正常",
								Toast.LENGTH_SHORT).show();
					}
				}
				pressEndTime = System.currentTimeMillis();
				if (isMoveCancel) {
					Toast.makeText(RecordeActivity.this.context, "move cancel",
							Toast.LENGTH_SHORT).show();
				} else {
					// Example durations: 500 ms only clears isLongPress, 2000 ms shows the
					// short-recording toast, 12000 ms opens RecordeCarActivity, and 31000 ms (over
					// maxDuration times 1000) does nothing.
					if ((pressEndTime - pressStartTime) <= longPressDelay) {
						isLongPress = false;
					} else {
						if ((pressEndTime - pressStartTime) < 3000) {
							Toast.makeText(RecordeActivity.this.context,
									"录音小于3", Toast.LENGTH_SHORT).show();
						} else {
							if ((pressEndTime - pressStartTime) <= 1000 * maxDuration) {
								Intent i = new Intent(
										RecordeActivity.this.context,
										RecordeCarActivity.class);
								i.putExtra("fileName", recordedFileName);
								startActivity(i);
							}
						}

					}
				}
				break;
			default:
				break;
			}
			// Returning true consumes ACTION_DOWN, so the button keeps receiving the MOVE and UP
			// events of the same gesture.
			return true;

		}
	}

	/**
	 * Counts down from a given number of seconds on a background thread, posting through handler
	 * rather than touching views directly.
	 */
	class CountdownRunnable implements Runnable {
		int maxSec;
		int currentSec;

		public CountdownRunnable(int sec) {
			currentSec = sec;
			maxSec = sec;
		}

		@Override
		public void run() {
			// Checked once per second, so recording can stop up to a second before the loop ends.
			while (isRecording) {
				if (currentSec <= 0)
					handler.sendEmptyMessage(msgCountdownEnd);
				else
					handler.sendEmptyMessage(msgCountdownTick);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Decremented after the sleep, so with sec = 3 the ticks go out at 3, 2 and 1,
				// then end messages repeat each second until isRecording is cleared.
				currentSec--;
			}
		}

	}

}
