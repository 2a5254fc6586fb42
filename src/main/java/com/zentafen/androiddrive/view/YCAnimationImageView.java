/*
 * ImageView that can play a bounce animation on its own y position, redrawing on every frame.
 */
package com.zentafen.androiddrive.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

public class YCAnimationImageView extends ImageView implements
		ValueAnimator.AnimatorUpdateListener
{

	Animator animator = null;

	public YCAnimationImageView(Context context)
	{
		super(context);
	}

	public YCAnimationImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public YCAnimationImageView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private void prepareAnimator(long duration)
	{
		// Built once: the start height, end y and duration all come from the first call, and later
		// durations are ignored.
		if (animator == null)
		{
			// Animates y from the view's height to its current y with a bounce ease.
			ObjectAnimator anim = ObjectAnimator.ofFloat(this, "y", getHeight(), getY())
					.setDuration(duration);
			anim.setInterpolator(new BounceInterpolator());
			anim.addUpdateListener(this);
			animator = new AnimatorSet();
			((AnimatorSet) animator).playTogether(anim);
		}
	}

	public void startBounce(long duration)
	{
		prepareAnimator(duration);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		// Invalidates on every frame of the y animation.
		invalidate();
	}
}
