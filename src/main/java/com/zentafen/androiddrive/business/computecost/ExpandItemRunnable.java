/*
 * Expands the content layout child at the activity's selectedIndex. That child must exist and be
 * an ExpandableLayout, or the cast fails.
 */
package com.zentafen.androiddrive.business.computecost;

/**
 *  展开选中的车型
 *
 */
class ExpandItemRunnable implements Runnable {

	final ComputeCostActivity activity;

	ExpandItemRunnable(ComputeCostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		 ((ExpandableLayout)activity.contentLayout.getChildAt(activity.selectedIndex)).expand();
	}

}
