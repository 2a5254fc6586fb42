/*
 * Confirm action of the resend dialog. It keeps the message and the list position it had when the
 * dialog opened, and passes both to the activity's handleMessageClick.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

import com.zentafen.androiddrive.config2.ChatMessage;

class RetryClickListener implements View.OnClickListener {
    final ResendCallback resendCallback;
    private final ChatMessage item;
    private final int position;

    RetryClickListener(ResendCallback resendCallback, ChatMessage item, int position) {
        this.resendCallback = resendCallback;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.resendCallback.activity.handleMessageClick(this.item, this.position);
    }
}
