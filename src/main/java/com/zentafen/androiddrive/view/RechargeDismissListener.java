package com.zentafen.androiddrive.view;

import android.view.animation.Animation;

/**
 * Closes the RechargePopup window when its fade-out ends.
 */
class RechargeDismissListener implements Animation.AnimationListener {
	final RechargePopup popup;

	RechargeDismissListener(RechargePopup popup) {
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
		RechargePopup.dismissPopup(popup);
	}
}
