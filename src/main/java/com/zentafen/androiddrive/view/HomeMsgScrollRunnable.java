/*
 * Restarts the home message strip's slide-in: it scrolls the view by one screen width, then
 * animates the first child from the screen width back to zero over one second, and hands itself to
 * HomeMsgAnimationListener.
 */
package com.zentafen.androiddrive.view;

import android.view.WindowManager;
import android.view.animation.TranslateAnimation;

class HomeMsgScrollRunnable implements Runnable{
	
	final HomeMsgScrollView scrollView;
	private final WindowManager windowManager;

	HomeMsgScrollRunnable(HomeMsgScrollView view, WindowManager wm) {
		this.scrollView=view;
		this.windowManager=wm;
	}

	@Override
	public void run(){
		this.scrollView.scrollTo(this.windowManager.getDefaultDisplay().getWidth(), 0);
		TranslateAnimation animation = new TranslateAnimation(this.windowManager.getDefaultDisplay().getWidth(), 0.0F, 0.0F, 0.0F);
		animation.setDuration(1000L);
		animation.setAnimationListener(new HomeMsgAnimationListener(this));
		this.scrollView.getChildAt(0).startAnimation(animation);
	}
	
	
}
