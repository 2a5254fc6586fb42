/*
 * Reacts to expand and collapse events from the cost cards. Expanding a card schedules a scroll to
 * that card and collapses every other card in the activity's content layout. Collapsing a card
 * posts a scroll back to the top.
 */
package com.zentafen.androiddrive.business.computecost;

import android.view.View;

import java.util.List;

class CarTypeClickListener implements ComputeCostCard.OnItemActionListener{

	final ComputeCostActivity activity;
	private final List carTypes;

	CarTypeClickListener(ComputeCostActivity activity, List carTypes) {
		this.activity = activity;
		this.carTypes = carTypes;
	}

	@Override
	public void onItemExpanded(View view, int position) {
		//每次展开item,延时300毫秒 自动滚动到当前item
		activity.scrollView.postDelayed(new ScrollToItemRunnable(this, position), 300);
		for (int i = 0; i < carTypes.size(); i++) {
			if (i != position)
				((ExpandableLayout) activity.contentLayout.getChildAt(i)).collapse();
		}
	}

	@Override
	public void onItemCollapsed(View view, int position) {
		// 点击同一item折叠，回到顶部
		activity.scrollView.post(new ScrollToTopRunnable(this));
	}
}
