/*
 * Forwards VoicePlayer error and stop callbacks to the adapter's updateVoiceAnimation, so the
 * affected row's voice bubble is redrawn from the message's current isMediaPlaying flag, without
 * changing that flag here.
 */
package com.zentafen.androiddrive.business.journey;

import com.zentafen.androiddrive.config2.ChatMessage;

class ChatAdapterCallback implements VoicePlayer.PlaybackListener {
	final ChatMessageAdapter adapter;

	ChatAdapterCallback(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPlaybackError(ChatMessageAdapter.ChatViewHolder holder, ChatMessage chatMessage) {
		adapter.updateVoiceAnimation(holder, chatMessage);
		
	}

	@Override
	public void onPlaybackStopped(ChatMessageAdapter.ChatViewHolder holder,
			ChatMessage chatMessage) {
		adapter.updateVoiceAnimation(holder, chatMessage);
		
	}
	
}
