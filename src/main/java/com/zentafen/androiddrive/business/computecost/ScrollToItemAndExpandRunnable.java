/*
 * Scrolls the activity's scroll view so the child at selectedIndex sits at the top, using the
 * summed heights of the children before it. It then expands that child if it is an
 * ExpandableLayout.
 */
package com.zentafen.androiddrive.business.computecost;

class ScrollToItemAndExpandRunnable implements Runnable {

	final ComputeCostActivity activity;

	ScrollToItemAndExpandRunnable(ComputeCostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int y = 0;
		for (int i = 0; i < activity.selectedIndex; i++) {
			y += activity.contentLayout.getChildAt(i).getHeight();
		}
		activity.scrollView.smoothScrollTo(0, y);
		if(activity.contentLayout.getChildAt(activity.selectedIndex) instanceof ExpandableLayout){
			((ExpandableLayout)activity.contentLayout.getChildAt(
					activity.selectedIndex)).expand();
		}
	}

}
