/*
 * Forwards a tap on a grid cell's icon to the popup's onItemClicked, together with the position
 * the cell was bound to.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final MoreShortcutPopup owner;
    private final int position;

    ItemClickListener(MoreShortcutPopup moreShortcutPopup, int position) {
        owner = moreShortcutPopup;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        owner.onItemClicked(position);
    }
}
