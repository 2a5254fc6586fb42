/*
 * OK handler of the resend dialog. It holds the message and its list position and passes both to
 * the activity's handleMessageClick, reached through the confirm listener's activity field.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.view.View;

import com.zentafen.androiddrive.config2.ChatMessage;

class RetryClickListener implements View.OnClickListener {
    final ConfirmDialogListener listener;
    private final ChatMessage chatMessage;
    private final int position;

    RetryClickListener(ConfirmDialogListener listener, ChatMessage chatMessage, int position) {
        this.listener = listener;
        this.chatMessage = chatMessage;
        this.position = position;
    }

@Override
public void onClick(View v) {
	listener.activity.handleMessageClick(chatMessage, position);
}
}
