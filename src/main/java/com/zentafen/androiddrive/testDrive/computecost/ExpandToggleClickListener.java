/*
 * Toggles one cost card when its header action fires. It reads the card's current expand state,
 * switches it, and then tells the item listener which way it went, along with the card's position.
 * The card has already changed state when the listener runs.
 */
package com.zentafen.androiddrive.testDrive.computecost;

import android.view.View;

import com.zentafen.androiddrive.business.computecost.ExpandableLayout;

class ExpandToggleClickListener implements ExpandableLayout.OnActionListener {
    final ComputeCostItemView owner;

    private final ComputeCostItemView.OnItemExpandListener listener;
    private final int position;

    ExpandToggleClickListener(ComputeCostItemView owner, ComputeCostItemView.OnItemExpandListener listener, int position) {
        this.owner = owner;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!owner.expandableLayout.getIsExpand()) {
            owner.expandableLayout.expand();
            listener.onExpanded(view, position);
        } else {
            owner.expandableLayout.collapse();
            listener.onCollapsed(view, position);
        }
    }
}
