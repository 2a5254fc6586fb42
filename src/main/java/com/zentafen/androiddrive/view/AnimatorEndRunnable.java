/*
 * Deferred end step for AnimatorEndListener: updates the owner's visibility, then clears its
 * dismissing flag.
 */
package com.zentafen.androiddrive.view;

class AnimatorEndRunnable implements Runnable
{

	final AnimatorEndListener wrapper;

	AnimatorEndRunnable(AnimatorEndListener wrapper)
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
