package com.zentafen.androiddrive.view;

import android.view.animation.Animation;

/**
 * Ends a home message bar slide.
 */
class HomeMsgAnimationListener implements Animation.AnimationListener {
	final HomeMsgScrollRunnable runnable;

	HomeMsgAnimationListener(HomeMsgScrollRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		runnable.scrollView.onSlideFinished();
	}
}
