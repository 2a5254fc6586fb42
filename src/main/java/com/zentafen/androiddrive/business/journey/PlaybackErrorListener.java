package com.zentafen.androiddrive.business.journey;

import android.media.MediaPlayer;

import com.zentafen.androiddrive.config2.ChatMessage;

/**
 * Playback error of one voice message: it is marked stopped and the player's listener redraws its
 * row. The error counts as handled, so no completion follows.
 */
class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final VoicePlayer player;
    private final ChatMessage message;
    private final ChatMessageAdapter.ChatViewHolder holder;

    PlaybackErrorListener(VoicePlayer player, ChatMessage message,
                          ChatMessageAdapter.ChatViewHolder holder) {
        this.player = player;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        message.isMediaPlaying = false;
        if (player.playbackListener != null) {
            player.playbackListener.onPlaybackError(holder, message);
        }
        return true;
    }
}
