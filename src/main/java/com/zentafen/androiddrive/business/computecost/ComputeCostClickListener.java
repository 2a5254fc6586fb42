/*
 * Expand listener for ComputeCostItemView items. Expanding does nothing, and collapsing posts an
 * EmptyRunnable, which performs no work, to the activity's scroll view.
 */
package com.zentafen.androiddrive.business.computecost;

import android.view.View;

import com.zentafen.androiddrive.testDrive.computecost.ComputeCostItemView;

class ComputeCostClickListener implements ComputeCostItemView.OnItemExpandListener {

	final ComputeCostActivity activity;

	ComputeCostClickListener(ComputeCostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onExpanded(View view, int position) {
	}

	@Override
	public void onCollapsed(View view, int position) {
		activity.scrollView.post(new EmptyRunnable(this));
	}
}
