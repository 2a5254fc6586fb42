/*
 * Scrolls the activity's scroll view to the top with fullScroll(FOCUS_UP); CarTypeClickListener
 * posts it when a card collapses.
 */
package com.zentafen.androiddrive.business.computecost;

import android.widget.ScrollView;

class ScrollToTopRunnable implements Runnable {

	final CarTypeClickListener parent;

	ScrollToTopRunnable(CarTypeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.scrollView.fullScroll(ScrollView.FOCUS_UP);
	}

}
