/*
 * Click handler for a received message's resend button: it forwards the message and its bind-time
 * list position to the adapter's itemListener.onResend, doing nothing when no listener is set.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

import com.zentafen.androiddrive.config2.ChatMessage;

class LeftResendClickListener implements View.OnClickListener {
	private final ChatMessage message;
	private final int position;
	final ChatMessageAdapter adapter;
	
	
	LeftResendClickListener(ChatMessageAdapter adapter, ChatMessage message,int position) {
		this.adapter = adapter;
		this.message = message;
		this.position=position;
		
	}

	@Override
	public void onClick(View v) {
		if (adapter.itemListener != null) {
			adapter.itemListener.onResend(message,position);
		}
	}
	
}
