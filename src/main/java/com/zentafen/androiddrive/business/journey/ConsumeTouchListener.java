/*
 * Touch handler that returns true for every event, so the view it is set on consumes all touches.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	final ChatMessageAdapter adapter;
	
	ConsumeTouchListener(ChatMessageAdapter adapter) {
		this.adapter=adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
