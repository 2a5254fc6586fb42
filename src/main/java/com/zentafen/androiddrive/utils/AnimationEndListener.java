/*
 * Animation listener that acts only when an animation ends: it shows the target view with a
 * translucent black background, a fixed height and a parent-filling width. The start and repeat
 * callbacks do nothing. The view's layout params must be LinearLayout.LayoutParams, or the cast
 * throws ClassCastException.
 */
package com.zentafen.androiddrive.utils;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class AnimationEndListener implements Animation.AnimationListener {
	
	private final View view;
	private final int height;

	AnimationEndListener(View targetView, int tempHeight) {
		this.view = targetView;
		this.height = tempHeight;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.VISIBLE);
		// Alpha 100 out of 255 gives a black about 40% opaque.
		view.setBackgroundColor(Color.argb(100, 0, 0, 0));
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(layoutParams);
	}
}
