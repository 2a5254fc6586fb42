/*
 * Deferred end-of-animation step for AnimationEndListener: updates the owner's visibility, then
 * clears its dismissing flag.
 */
package com.zentafen.androiddrive.view;

class AnimationEndRunnable implements Runnable
{

	final AnimationEndListener wrapper;

	AnimationEndRunnable(AnimationEndListener wrapper)
	{
		this.wrapper = wrapper;
	}

	@Override
	public void run()
	{
		wrapper.owner.updateVisibility();
		wrapper.owner.dismissing = false;
	}
}
