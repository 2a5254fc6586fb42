package com.zentafen.androiddrive.view;

import android.view.animation.Animation;

/**
 * Closes the ServiceTypePopup window when its fade-out ends.
 */
class ServiceTypeDismissListener implements Animation.AnimationListener {
	final ServiceTypePopup popup;

	ServiceTypeDismissListener(ServiceTypePopup popup) {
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
		ServiceTypePopup.dismissWithoutAnimation(popup);
	}
}
