/*
 * Animator listener that acts only on end: it calls owner.updateVisibility() and clears
 * owner.dismissing, directly or, on API level 16, through AnimatorEndRunnable posted 5 ms later.
 * Start, repeat and cancel do nothing.
 */
package com.zentafen.androiddrive.view;

import android.animation.Animator;
import android.os.Build;
import android.os.Handler;

class AnimatorEndListener implements Animator.AnimatorListener
{

	final MainBottomPopup owner;

	AnimatorEndListener(MainBottomPopup owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator animator)
	{

	}

	@Override
	public void onAnimationRepeat(Animator animator)
	{

	}

	@Override
	public void onAnimationEnd(Animator anim)
	{
		if (Build.VERSION.SDK_INT == 16)
		{
			new Handler().postDelayed(new AnimatorEndRunnable(this), 5);
		}
		else
		{
			owner.updateVisibility();
			owner.dismissing = false;
		}
	}

	@Override
	public void onAnimationCancel(Animator animator)
	{

	}
}
