/*
 * Interpolates between two packed ARGB colors one 8-bit channel at a time.
 */
package com.zentafen.androiddrive.view;

import android.animation.ArgbEvaluator;

class ArgbColorEvaluatorA extends ArgbEvaluator
{

	final MainBottomPopup owner;

	ArgbColorEvaluatorA(MainBottomPopup owner)
	{
		this.owner = owner;
	}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue)
	{
		int startInt = (Integer) startValue;
		// Masking with 0xff strips the sign extension of the shift, so each channel is 0 to 255.
		int startA = (startInt >> 24) & 0xff;
		int startR = (startInt >> 16) & 0xff;
		int startG = (startInt >> 8) & 0xff;
		int startB = startInt & 0xff;

		int endInt = (Integer) endValue;
		int endA = (endInt >> 24) & 0xff;
		int endR = (endInt >> 16) & 0xff;
		int endG = (endInt >> 8) & 0xff;
		int endB = endInt & 0xff;

		// Each channel moves linearly and truncates toward zero: from 0xFF000000 to 0xFFFFFFFF at
		// fraction 0.5, red becomes 0 + (int) 127.5 = 127, so the result is 0xFF7F7F7F.
		return ((startA + (int) (fraction * (endA - startA))) << 24)
				| ((startR + (int) (fraction * (endR - startR))) << 16)
				| ((startG + (int) (fraction * (endG - startG))) << 8)
				| ((startB + (int) (fraction * (endB - startB))));
	}
}
