package com.zentafen.androiddrive.view;

import android.view.animation.Animation;

/**
 * Closes the MyInfoPopup window when its fade-out ends.
 */
class MyInfoDismissListener implements Animation.AnimationListener {
	final MyInfoPopup popup;

	MyInfoDismissListener(MyInfoPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		MyInfoPopup.dismissWithoutAnimation(popup);
	}
}
