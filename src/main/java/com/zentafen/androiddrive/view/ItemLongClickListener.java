/*
 * Forwards a long press on a grid cell's icon to the popup, which swaps that cell to or from the
 * delete icon.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final MoreShortcutPopup owner;
    private final int position;

    ItemLongClickListener(MoreShortcutPopup moreShortcutPopup, int position) {
        owner = moreShortcutPopup;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view)
    {
        owner.toggleDeleteIcon(position);
        // Returns false, so the long press is reported as not consumed.
        return false;
    }
}
