/*
 * Toggles one cost card on click. A collapsed card is expanded and reported through
 * onItemExpanded, and an expanded card is collapsed and reported through onItemCollapsed, both
 * with the card's fixed position.
 */
package com.zentafen.androiddrive.business.computecost;

import android.view.View;

class CostCardClickListener implements ExpandableLayout.OnActionListener {

	final ComputeCostCard card;
	private final ComputeCostCard.OnItemActionListener listener;
	private final int position;

	CostCardClickListener(ComputeCostCard card,
			ComputeCostCard.OnItemActionListener listener, int position) {
		this.card = card;
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (!card.rootLayout.getIsExpand()) {
			card.rootLayout.expand();
			listener.onItemExpanded(view, position);
		} else {
			card.rootLayout.collapse();
			listener.onItemCollapsed(view, position);
		}
	}
}
