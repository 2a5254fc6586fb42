/*
 * Reports finished playback to the owning AudioPlayer's callback as true. It reads the callback at
 * completion time, so later setCompletionListener calls take effect.
 */
package com.zentafen.androiddrive.utils;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

	final AudioPlayer owner;

	PlayerCompletionListener(AudioPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (owner.listener != null) {
			owner.listener.onComplete(true);
		}
	}
}
