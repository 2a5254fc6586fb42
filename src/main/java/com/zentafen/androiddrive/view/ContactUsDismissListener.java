package com.zentafen.androiddrive.view;

import android.view.animation.Animation;

/**
 * Closes the ContactUsPopup window when its fade-out ends.
 */
class ContactUsDismissListener implements Animation.AnimationListener {
	final ContactUsPopup popup;

	ContactUsDismissListener(ContactUsPopup popup) {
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
		ContactUsPopup.dismissWithoutAnimation(popup);
	}
}
