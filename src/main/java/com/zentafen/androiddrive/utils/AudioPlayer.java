/*
 * Plays one audio file from a path through a single MediaPlayer and reports outcomes to an
 * optional CompletionCallback. It reports true through PlayerCompletionListener when playback
 * finishes, and false when setup throws. play builds, prepares and starts the player; stop halts
 * and releases it if it is playing.
 */
package com.zentafen.androiddrive.utils;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {

	private MediaPlayer player;
	private String path;

	CompletionCallback listener = null;

	public interface CompletionCallback {
		public abstract void onComplete(boolean complete);
	}

	public AudioPlayer(String path) {
		this.path = path;
	}

	public void setCompletionListener(CompletionCallback listener) {
		this.listener = listener;
	}

	public void stop() {
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.release();
			}
		} catch (Exception e) {
			player = null;
		}
	}

	public void play() {
		// A non-null player means one is already in use, so repeated play calls do nothing.
		if (player != null) {
			return;
		}

		player = new MediaPlayer();
		player.setOnCompletionListener(new PlayerCompletionListener(this));

		File f = new File(path);
		// A missing file releases the player without invoking the callback.
		if (!f.exists()) {
			player.release();
			player = null;
			return;
		}

		try {
			player.reset();
			player.setDataSource(f.getAbsolutePath());
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			releaseFailedPlayer();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			releaseFailedPlayer();
		} catch (IOException e) {
			e.printStackTrace();
			releaseFailedPlayer();
		}
	}

	private void releaseFailedPlayer() {
		player.release();
		player = null;
		if (listener != null) {
			listener.onComplete(false);
		}
	}
}
