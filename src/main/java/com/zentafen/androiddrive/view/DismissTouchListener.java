/*
 * Dismisses the popup on any touch of its background view. Returning false leaves the event
 * unconsumed.
 */
package com.zentafen.androiddrive.view;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
	final MainBottomPopup popup;

	DismissTouchListener(final MainBottomPopup mainBottomPopup) {
		popup = mainBottomPopup;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		popup.dismiss();

		return false;
	}
}
