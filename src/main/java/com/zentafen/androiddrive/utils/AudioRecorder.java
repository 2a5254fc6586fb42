/*
 * Records microphone audio as AMR narrow-band to a file while a background thread samples the
 * loudness once a second into volume. start configures and starts the recorder, then launches the
 * sampler. stop clears the recording flag, then stops and releases the recorder. The sampler and
 * stop share the instance lock, so a sample never reads a recorder that stop is releasing.
 */
package com.zentafen.androiddrive.utils;

import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.IOException;

public class AudioRecorder {

	private MediaRecorder recorder;
	/**
	 * Declared volatile so the sampler thread sees the false set by stop and leaves its loop.
	 */
	private volatile boolean recording = true;
	private String outputPath;

	private int volumeScale = 15;

	private int volume = 0;

	public AudioRecorder(String path) {
		this.outputPath = path;
	}

	public void start() throws Exception {
		if (recorder == null) {
			recorder = new MediaRecorder();
		} else {
			recorder.reset();
		}

		if (sampler == null) {
			sampler = new AmplitudeSampler();
		}

		// With an empty path, start only creates or resets the recorder.
		if (!TextUtils.isEmpty(outputPath)) {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setOutputFile(outputPath);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			try {
				recorder.prepare();
			} catch (IOException e) {
				throw new Exception("prepare record is failed");
			}
			try {
				recorder.start();
			} catch (Exception e) {
				throw new Exception("start record is failed");
			}

			recording = true;
			Thread t = new Thread(sampler);
			t.start();
		}
	}

	public synchronized void stop() throws Exception {
		if (recorder != null) {
			recording = false;
			try {
				recorder.stop();
			} catch (Exception e) {
				throw new Exception("stop record is failed");
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}

	private class AmplitudeSampler implements Runnable {
		@Override
		public void run() {
			while (recording) {
				synchronized (AudioRecorder.this) {
					if (recording && recorder != null) {
						// Integer division scales the peak amplitude to 0..14: a peak of 16384
						// gives 15 * 16384 / 32768 = 7.
						volume = volumeScale * recorder.getMaxAmplitude() / 0x8000;
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private AmplitudeSampler sampler;
}
