package com.zentafen.androiddrive.business.journey;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.AudioRecorder;

import java.io.File;

/**
 * "按住说话" of the chat pages. Holding the button 600 ms starts a recording (LongTouchRecordCallback)
 * under a recording dialog; sliding up past the button's height and releasing cancels it. On
 * release a recording of at least one second goes to the finish listener with its length in
 * seconds; a shorter one is dropped as too short. Recording stops by itself after 60 seconds
 * (VoiceRecordHandler 101 drops it as too long).
 */
public class VoiceRecorderTouchListener implements View.OnTouchListener {

	/** Receives a finished recording and its length in seconds. */
	public interface RecordFinishListener {
		void onRecordFinished(File file, int seconds);
	}

	private static final int LONG_PRESS_MS = 600;
	private static final int MIN_LENGTH_MS = 1000;

	Context context;
	Handler handler = new VoiceRecordHandler(this);
	private RecordFinishListener finishListener;

	Dialog dialog;
	View voiceLayout;
	ImageView stateImage, waveImage1, waveImage2;
	TextView cancelHint;
	AnimationDrawable voiceAnimation;

	AudioRecorder audioPlayer;
	String filePath;
	CountdownTask countdown;
	Thread countdownThread;
	/** The finger is still down, so the pending long press may start a recording. */
	boolean valid;
	/** The finger has been lifted. */
	boolean finished;
	/** A recording is running; clearing it ends the countdown. */
	volatile boolean recording;
	/** The recording is to be dropped: the finger slid away, or the recorder failed to start. */
	boolean moved;
	long startTime, timestamp;
	private float downY;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setFinishListener(RecordFinishListener listener) {
		this.finishListener = listener;
	}

	public Dialog getRecordDialog() {
		return dialog;
	}

	void showMessage(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Builds the recording dialog once and shows it in its normal state. */
	void showRecordDialog() {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.LoadingDialog);
			dialog.setContentView(R.layout.chat_voice_record_dialog);
			voiceLayout = dialog.findViewById(R.id.ll_recorde_voice);
			stateImage = (ImageView) dialog.findViewById(R.id.iv_recorder_voice_state);
			waveImage1 = (ImageView) dialog.findViewById(R.id.iv_recorder_voice_state_ani_01);
			waveImage2 = (ImageView) dialog.findViewById(R.id.iv_recorder_voice_state_ani_02);
			cancelHint = (TextView) dialog.findViewById(R.id.tv_recorde_move_cancel);
		}
		stateImage.setImageResource(R.drawable.recorde_voice_normal);
		cancelHint.setText(R.string.recorde_voice_move_cancel);
		dialog.show();
	}

	/** One wave: the image grows to five times its size about its centre while fading, in 1 s. */
	void playScaleAnimation(ImageView imageView) {
		ScaleAnimation scale = new ScaleAnimation(1, 5, 1, 5, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(1000);
		Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.recorde_fade_out);
		fadeOut.setDuration(1000);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(scale);
		set.addAnimation(fadeOut);
		imageView.startAnimation(set);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			valid = true;
			finished = false;
			moved = false;
			downY = event.getY();
			new Handler(new LongTouchRecordCallback(this)).sendEmptyMessageDelayed(0, LONG_PRESS_MS);
			break;
		case MotionEvent.ACTION_MOVE:
			if (recording) {
				boolean away = downY - event.getY() > v.getHeight();
				if (away != moved) {
					moved = away;
					handler.sendEmptyMessage(away ? 105 : 106);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			valid = false;
			finished = true;
			if (dialog != null) {
				dialog.dismiss();
			}
			if (recording) {
				finishRecording();
			}
			break;
		}
		return true;
	}

	private void finishRecording() {
		recording = false;
		long length = System.currentTimeMillis() - startTime;
		if (audioPlayer != null) {
			try {
				handler.sendEmptyMessage(104);
				audioPlayer.stop();
				audioPlayer = null;
			} catch (Exception e) {
				moved = true;
			}
		}
		if (moved) {
			handler.sendEmptyMessage(109);
		} else if (length < MIN_LENGTH_MS) {
			handler.sendEmptyMessage(100);
			handler.sendEmptyMessage(109);
		} else {
			File file = new File(filePath);
			filePath = null;
			if (finishListener != null) {
				finishListener.onRecordFinished(file, (int) ((length + 999) / 1000));
			}
		}
	}

	/** Counts down the allowed seconds while recording; at zero the recording is dropped (101). */
	class CountdownTask implements Runnable {
		private int secondsLeft;

		CountdownTask(int seconds) {
			secondsLeft = seconds;
		}

		@Override
		public void run() {
			// It sleeps first, since it is started just before recording is set.
			while (true) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				if (!recording) {
					return;
				}
				if (--secondsLeft <= 0) {
					recording = false;
					handler.sendEmptyMessage(101);
					return;
				}
			}
		}
	}
}
