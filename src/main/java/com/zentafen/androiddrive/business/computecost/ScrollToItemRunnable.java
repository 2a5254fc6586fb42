/*
 * Smoothly scrolls to the card at the given position, taking its offset as the summed heights of
 * the cards above it. With heights 120 and 80, position 2 scrolls to y 200.
 */
package com.zentafen.androiddrive.business.computecost;

class ScrollToItemRunnable implements Runnable {

	final CarTypeClickListener parent;
	private final int position;

	ScrollToItemRunnable(CarTypeClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void run() {
		int y = 0;
		for (int i = 0; i < position; i++) {
			y += parent.activity.contentLayout.getChildAt(i).getHeight();
		}
		parent.activity.scrollView.smoothScrollTo(0, y);
	}
}
