/*
 * Click handler for one chat item that, when clicked, passes the message and view holder captured
 * at construction to the adapter's playVoice. The clicked view itself is never read.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

import com.zentafen.androiddrive.config2.ChatMessage;

class ChatItemActionClickListener implements View.OnClickListener {
    final ChatMessageAdapter chatAdapter;
    private final ChatMessage message;
    private final ChatMessageAdapter.ChatViewHolder holder;

    /**
     * Both references are captured once, so if the holder is later rebound to another message,
     * this listener still plays the captured one.
     */
    ChatItemActionClickListener(final ChatMessageAdapter chatAdapter,
                                final ChatMessage message,
                                final ChatMessageAdapter.ChatViewHolder holder) {
        this.chatAdapter = chatAdapter;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        // Same action as ChatItemPlayClickListener: the captured message and holder are passed to
        // the adapter's playVoice.
        this.chatAdapter.playVoice(this.message, this.holder);
    }
}
