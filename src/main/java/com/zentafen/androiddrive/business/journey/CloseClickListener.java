/*
 * Click handler that hides the keyboard and journey panels by calling the adapter's
 * closeJourneyPage.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ChatMessageAdapter adapter;
	
	CloseClickListener(ChatMessageAdapter adapter) {
		this.adapter=adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.closeJourneyPage();
	}
}
