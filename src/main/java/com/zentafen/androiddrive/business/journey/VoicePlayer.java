/*
 * Shared player for chat voice messages that keeps one MediaPlayer and remembers the message and
 * view holder being played. play marks the previous message as stopped and tells the listener. It
 * then records the new pair, installs completion and error listeners for it, and loads and starts
 * the chat_voice file named by the message's media id. The file is loaded by path when the SD card
 * is mounted and through a file descriptor otherwise. A load failure marks the message not
 * playing, reports onPlaybackError and discards the player. Both stop methods halt playback, but
 * only stopPlaybackWithState updates the message and notifies the listener.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Context;
import android.media.MediaPlayer;

import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.FileUtils;
import com.zentafen.androiddrive.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;

public class VoicePlayer {
    private static final String TAG = VoicePlayer.class.getSimpleName();
    /**
     * Created on the first getInstance call; the context passed then is kept for every later call,
     * and later contexts are ignored.
     */
    private static VoicePlayer instance;

    private Context context;
    private MediaPlayer mediaPlayer = null;
    private ChatMessage currentMessage;
    private ChatMessageAdapter.ChatViewHolder currentHolder;
    /**
     * May be null; message flags still change then, but no callbacks fire.
     */
    VoicePlayer.PlaybackListener playbackListener;

    private VoicePlayer(final Context context) {
        this.context = context;
    }

    public static VoicePlayer getInstance(final Context context) {
        if (null == instance) {
            instance = new VoicePlayer(context);
        }

        return instance;
    }

    public void setPlaybackListener(final PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void stopPlayback() {
        try {
            // stop runs only while playing, and any exception is swallowed. The current message
            // and holder are kept.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * The given value is written to the current message's isMediaPlaying as is. The listener is
     * told only when a holder is recorded, and nothing happens unless audio is playing.
     */
    public void stopPlaybackWithState(Boolean state) {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                if (getCurrentMessage() != null) {
                    getCurrentMessage().isMediaPlaying = state;
                    if (playbackListener != null && currentHolder != null) {
                        playbackListener.onPlaybackStopped(currentHolder, getCurrentMessage());
                    }
                }
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    public ChatMessage getCurrentMessage() {
        return currentMessage;
    }

    public void play(final ChatMessage message, final ChatMessageAdapter.ChatViewHolder holder) {
        // The previous message is reported stopped whenever one is recorded, even if it is the
        // message being played again or it already finished.
        if (currentMessage != null && playbackListener != null) {
            currentMessage.isMediaPlaying = false;
            playbackListener.onPlaybackStopped(currentHolder, currentMessage);
        }
        currentMessage = message;
        currentHolder = holder;

        // The player is reused across calls and recreated only after a failure released it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // Listeners are rebound on every play so their callbacks refer to this message and holder.
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, message, holder));
        mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this, message, holder));
        final File fileVoice = FileUtils.getFile(this.context, CommonUtils.isSdCardMounted(), "chat_voice", message.chatMediaId);
        // A missing file reports an error but leaves the player alone, and the message stays
        // recorded as current.
        if (!fileVoice.exists()) {
            LogUtils.error(TAG, "file not found!");
            message.isMediaPlaying = false;
            if (this.playbackListener != null) {
                this.playbackListener.onPlaybackError(holder, message);
            }
        } else {
            if (CommonUtils.isSdCardMounted()) {
                try {
                    LogUtils.error(TAG, "filePath:" + fileVoice);
                    // reset returns the reused player to idle so setDataSource is accepted;
                    // prepare is synchronous, so start runs only once the file is loaded.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(fileVoice.getAbsolutePath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (final Exception e) {
                    e.printStackTrace();
                    message.isMediaPlaying = false;
                    if (this.playbackListener != null) {
                        this.playbackListener.onPlaybackError(holder, message);
                    }
                    mediaPlayer.release();
                    // A released player cannot be reused; create a new one next time
                    mediaPlayer = null;
                    LogUtils.error(TAG, e.getMessage());
                }
            } else {
                // Without a mounted card the file is opened as a stream and handed over as a file
                // descriptor.
                FileInputStream fs = null;
                try {
                    fs = new FileInputStream(fileVoice);
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(fs.getFD());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // On success the stream is closed here and again in finally; the second close
                    // has no effect.
                    fs.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                    message.isMediaPlaying = false;
                    if (this.playbackListener != null) {
                        this.playbackListener.onPlaybackError(holder, message);
                    }
                    mediaPlayer.release();
                    // A released player cannot be reused; create a new one next time
                    mediaPlayer = null;
                    LogUtils.error(TAG, e.getMessage());
                } finally {
                    if (fs != null) {
                        try {
                            fs.close();
                        } catch (final Exception ignored) {
                            // Do nothing
                        }
                    }
                }
            }
        }
    }

    /**
     * In this class onPlaybackStopped fires for a message replaced by play and from
     * stopPlaybackWithState, and onPlaybackError fires for a missing file or a failed load.
     */
    public interface PlaybackListener {
        void onPlaybackError(final ChatMessageAdapter.ChatViewHolder holder, final ChatMessage message);

        void onPlaybackStopped(final ChatMessageAdapter.ChatViewHolder holder, final ChatMessage message);
    }
}
