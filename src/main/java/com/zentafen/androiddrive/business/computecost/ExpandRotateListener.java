package com.zentafen.androiddrive.business.computecost;

import android.view.animation.Animation;

/**
 * End of the arrow's flip back to 0 degrees: the finished animation is taken off the icon, which
 * then rests flat with its new drawable.
 */
class ExpandRotateListener implements Animation.AnimationListener {

	final ExpandableLayout.RotateRunnable owner;

	ExpandRotateListener(ExpandableLayout.RotateRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.view.clearAnimation();
	}
}
