/*
 * On any press on the popup's content view, rebuilds the shortcut lists so that delete icons
 * revert. Returning false lets the touch continue to normal handling.
 */
package com.zentafen.androiddrive.view;

import android.view.MotionEvent;
import android.view.View;

class MoreViewTouchListener implements View.OnTouchListener {
    final MoreShortcutPopup owner;

    MoreViewTouchListener(MoreShortcutPopup moreShortcutPopup) {
        owner = moreShortcutPopup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                owner.refresh();
                break;
        }
        return false;
    }
}
