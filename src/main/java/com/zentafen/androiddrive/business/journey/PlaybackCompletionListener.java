package com.zentafen.androiddrive.business.journey;

import android.media.MediaPlayer;

import com.zentafen.androiddrive.config2.ChatMessage;

/**
 * End of one voice message: it is marked stopped and its row is redrawn through the player's
 * listener.
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoicePlayer player;
    private final ChatMessage message;
    private final ChatMessageAdapter.ChatViewHolder holder;

    PlaybackCompletionListener(VoicePlayer player, ChatMessage message,
                               ChatMessageAdapter.ChatViewHolder holder) {
        this.player = player;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        message.isMediaPlaying = false;
        if (player.playbackListener != null) {
            player.playbackListener.onPlaybackStopped(holder, message);
        }
    }
}
