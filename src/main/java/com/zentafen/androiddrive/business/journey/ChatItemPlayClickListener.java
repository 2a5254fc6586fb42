/*
 * Click handler that forwards the message and view holder captured at construction to the
 * adapter's playVoice, ignoring which view was clicked.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

import com.zentafen.androiddrive.config2.ChatMessage;

class ChatItemPlayClickListener implements View.OnClickListener {
    final ChatMessageAdapter chatAdapter;
    private final ChatMessage message;
    private final ChatMessageAdapter.ChatViewHolder holder;

    /**
     * All three references are final, so each listener stays tied to one message and holder pair.
     */
    ChatItemPlayClickListener(final ChatMessageAdapter chatAdapter, final ChatMessage message, final ChatMessageAdapter.ChatViewHolder holder) {
        this.chatAdapter = chatAdapter;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        this.chatAdapter.playVoice(this.message, this.holder);
    }
}
