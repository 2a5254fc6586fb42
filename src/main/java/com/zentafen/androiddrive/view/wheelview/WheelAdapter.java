package com.zentafen.androiddrive.view.wheelview;

/**
 * Items of a WheelView, by index.
 */
public interface WheelAdapter {

	/**
	 * Text of the item at index, or null when the index is outside the items.
	 */
	public String getItem(int index);

	public int getItemsCount();

	/**
	 * Length of the longest item text, or -1 when unknown.
	 */
	public int getMaximumLength();
}
