/*
 * Image view with two fixed animations that report to listener objects: rotate turns the image
 * from 180 to 360 degrees about its centre, and bounce shifts it 5 pixels up.
 */
package com.zentafen.androiddrive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

	protected float pivotX = 0;
	protected float pivotY = 0;

	Animation.AnimationListener translateListener = new ShakeAnimationListener(this);
	Animation.AnimationListener rotateListener = new RotateAnimationListener(this);

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void rotate() {
		// The pivot comes from the current size, so calling rotate before layout pivots at 0,0.
		pivotX = getWidth() / 2.0F;
		pivotY = getHeight() / 2.0F;
		RotateAnimation rotate = new RotateAnimation(180, 360, pivotX, pivotY);
		rotate.setDuration(600);
		rotate.setFillAfter(true);
		rotate.setAnimationListener(rotateListener);
		startAnimation(rotate);
	}

	public void bounce(){
        TranslateAnimation alphaAnimation = new TranslateAnimation(0, 0, 0, -5);
        alphaAnimation.setDuration(500);
        // Each bounce attaches a new ShakeAnimationListener, not the translateListener field.
        alphaAnimation.setAnimationListener(new ShakeAnimationListener(this));
        startAnimation(alphaAnimation);
	}
}
