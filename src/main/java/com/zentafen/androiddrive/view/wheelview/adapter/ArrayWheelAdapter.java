/*
 * Presents the elements of an array as wheel labels through each element's toString; the maximum
 * length is whatever the caller passes, and -1 by default.
 */
package com.zentafen.androiddrive.view.wheelview.adapter;

import com.zentafen.androiddrive.view.wheelview.WheelAdapter;

public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	private int maxLength;

	public ArrayWheelAdapter(T[] items, int maxLength) {
		this.items = items;
		this.maxLength = maxLength;
	}

	public ArrayWheelAdapter(T[] items) {
		this(items, -1);
	}

	@Override
	public String getItem(int index) {
		// An index outside the array gives null.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		return maxLength;
	}
}
