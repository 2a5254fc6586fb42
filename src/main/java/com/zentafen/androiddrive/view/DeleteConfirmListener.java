/*
 * Confirm action for the delete-shortcut dialog: it asks the popup to delete the shortcut, then
 * calls CommonDialog.dismissCurrent.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
    final MoreShortcutPopup owner;
    private final int position;

    DeleteConfirmListener(MoreShortcutPopup moreShortcutPopup, int position) {
        owner = moreShortcutPopup;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        // Converts the grid position to a shortcut index by skipping the three fixed cells, so
        // cell 5 deletes shortcut 2.
        owner.deleteShortcut(position - 3);
        CommonDialog.dismissCurrent();
    }
}
