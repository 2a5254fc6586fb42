package com.zentafen.androiddrive.view.wheelview;

/**
 * Told when the user starts turning a wheel and when it settles on an item; the current item is
 * then read from the wheel.
 */
public interface OnWheelChangeListener {

	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}
