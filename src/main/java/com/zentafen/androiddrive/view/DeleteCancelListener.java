/*
 * Cancel action for the delete-shortcut dialog. It only calls CommonDialog.dismissCurrent, so the
 * shortcut and its grid cell stay as they are.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class DeleteCancelListener implements View.OnClickListener {
    final MoreShortcutPopup owner;

    DeleteCancelListener(MoreShortcutPopup moreShortcutPopup) {
        owner = moreShortcutPopup;
    }

    @Override
    public void onClick(View view)
    {
        CommonDialog.dismissCurrent();
    }
}
