/*
 * Reacts to the start of the popup's slide-out animation by rotating the main screen's arrow view,
 * if present, and marking the popup as dismissing.
 */
package com.zentafen.androiddrive.view;

import android.view.animation.Animation;

class DismissAnimationListener implements Animation.AnimationListener {
	final MainBottomPopup popup;

	DismissAnimationListener(final MainBottomPopup mainBottomPopup) {
		popup = mainBottomPopup;
	}

	@Override
	public void onAnimationStart(final Animation animation) {
		if (popup.activity.arrowView != null) {
			popup.activity.arrowView.rotate();
		}

		// This is set here so that later dismiss() calls return early while the exit animation
		// runs.
		popup.dismissing = true;
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {

	}

	@Override
	public void onAnimationEnd(final Animation animation) {
	}
}
