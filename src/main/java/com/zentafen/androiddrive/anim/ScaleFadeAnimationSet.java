/*
 * Builds a zoom-and-fade effect: a scale from normal size to five times about the view's centre,
 * plus a fade loaded from an animation resource. Both run 600 ms and play once. The overridden
 * setDuration keeps the set and both children at the same length.
 */
package com.zentafen.androiddrive.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.zentafen.androiddrive.R;

public class ScaleFadeAnimationSet extends AnimationSet{
	ScaleAnimation scaleAnimation =null;
	Animation fadeAnimation =null;
	private Context context;
	public ScaleFadeAnimationSet(boolean shareInterpolator,Context context) {
		super(shareInterpolator);
		this.context = context;
		// The children are created only after the context field is assigned, because the fade is
		// loaded through it.
		initAnimations();
	}
	private void initAnimations()
	{
		scaleAnimation = new ScaleAnimation(1.0f, 5.0f, 1.0f, 5.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
		scaleAnimation.setDuration(600);
		scaleAnimation.setRepeatCount(0);
		scaleAnimation.setRepeatMode(Animation.RESTART);

		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.recorde_fade_out);
		fadeAnimation.setDuration(600);
		fadeAnimation.setRepeatCount(0);
		fadeAnimation.setRepeatMode(Animation.RESTART);

		this.addAnimation(scaleAnimation);
		this.addAnimation(fadeAnimation);
	}
	@Override
	public void setDuration(long durationMillis) {
		super.setDuration(durationMillis);
		scaleAnimation.setDuration(durationMillis);
		fadeAnimation.setDuration(durationMillis);
	}
}
