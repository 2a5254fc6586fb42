/*
 * On animation end, calls owner.updateVisibility() and clears owner.dismissing, deferring both by
 * 5 ms through AnimationEndRunnable on API level 16, then bounces owner.scaleImage when
 * GuidePrefs.shouldShowArrow allows.
 */
package com.zentafen.androiddrive.view;

import android.os.Build;
import android.os.Handler;
import android.view.animation.Animation;

import com.zentafen.androiddrive.view.guide.GuidePrefs;

class AnimationEndListener implements Animation.AnimationListener
{
	final MainBottomPopup owner;

	AnimationEndListener(MainBottomPopup owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{

	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (Build.VERSION.SDK_INT == 16)
		{
			new Handler().postDelayed(new AnimationEndRunnable(this), 5);
		}
		else
		{
			owner.updateVisibility();
			owner.dismissing = false;
		}
		// This check runs right away, even when the visibility update is still waiting on the
		// deferred runnable.
		if (GuidePrefs.shouldShowArrow(owner.activity))
		{
			owner.scaleImage.bounce();
		}
	}
}
